/*
 * Rating prompt built from a prebuilt RateGroup. Its yes and close buttons forward to the matching
 * UIPress callbacks, over a grey backdrop.
 */
package com.kx.box.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.kx.box.Assets;
import com.kx.box.ui.group.RateGroup;

public class Rate extends Group{

    private UIPress press;
    public Rate(UIPress press){
        this.press = press;
        initRateMenu();
    }

    private void initRateMenu(){
        RateGroup group = new RateGroup();

        Addlistener.addlistener(group.findActor("yes"), new TouchEvent() {
            @Override
            public void touchDown() {
                pressYes();
            }

            @Override
            public void touchUp() {

            }
        });
        Addlistener.addlistener(group.findActor("close"), new TouchEvent() {
            @Override
            public void touchDown() {
                pressClose();
            }

            @Override
            public void touchUp() {

            }
        });
        //gray
        Image gray = new Image(Assets.findRegion("gray"));
        // 880 by 480 placed at (-40,-30) spans x -40..840 and y -30..510, overlapping an 800 by
        // 480 area by 40 and 30 on each side. It is inserted at index 0 so it sits behind the
        // dialog.
        gray.setSize(880,540);
        gray.setPosition(-40,-30);
        group.addActorAt(0,gray);

        addActor(group);
    }

    public void pressClose(){
        press.pressRateClose();
    }

    public void pressYes(){
        press.pressRateYes();
    }
}
