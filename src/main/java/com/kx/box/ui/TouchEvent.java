/*
 * Callback base for touch listeners; touchUp clears iftouchdown, other hooks do nothing.
 */
package com.kx.box.ui;

public abstract class TouchEvent {
    public boolean iftouchdown;

    public abstract void touchDown();

    public void touchUp(){
        iftouchdown = false;
    };

    public void clicked(){
    };
    public void up(){
    };
}
