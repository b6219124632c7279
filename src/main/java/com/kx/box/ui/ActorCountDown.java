/*
 * Shows a sale countdown as HH : MM : SS, counting down 48 hours from the stored FirstSaleStart
 * time. At zero it notifies the UIPress, stores Sales as false and removes itself from the stage.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.Assets;

public class ActorCountDown extends Group {
    private Label lbLeftTime;
    /**
     * Without a stored start time, the countdown runs from when this actor is built.
     */
    private long firstClickTime = Assets.getPrefLong(
            Assets.PrefKeys.FirstSaleStart.toString(),
            System.currentTimeMillis());
    public static Long deadline = 172800000L;// sale length: 48 hours in milliseconds
    private UIPress press;

    public ActorCountDown(String font,Color color) {

        lbLeftTime = CreatTools.getInstance().creatLabel(font,
                "00 : 00 : 00",  "time", 0, 0, color);
        setSize(lbLeftTime.getPrefWidth(), lbLeftTime.getPrefHeight());
        addActor(lbLeftTime);
    }

    @Override
    public void act(float delta) {
        Long diff = deadline
                - (System.currentTimeMillis() - firstClickTime);
        // Seconds left: 10 hours after start, diff is 172800000 - 36000000 = 136800000 ms, or
        // 136800 s, shown as 38 : 00 : 00.
        Long mSecond = diff / 1000;

        // On the final tick the label is still set to 00 : 00 : 00 before the actor leaves the
        // stage.
        if (mSecond <= 0) {
            mSecond = 0l;
            timeOver();
            remove();
        }
        // Hours are not wrapped at 24, so values up to 48 appear.
        int hour = (int) (mSecond / 60 / 60);
        int minute = (int) (mSecond / 60 % 60) ;
        int second = (int) (mSecond % 60) ;
        lbLeftTime.setText((hour > 9 ? hour + "" : "0" + hour)
                + " : "
                + (minute > 9 ? minute + "" : "0" + minute) + " : "
                + (second > 9 ? second + "" : "0" + second));
        super.act(delta);
    }

    public void setPress(UIPress press) {
        this.press = press;
    }

    public void timeOver() {
        if (press != null) {
            press.timeOver();
        }
        Assets.storePref(Assets.PrefKeys.Sales.toString(),false);
    }
    
    public int getHour() {
    	// Whole hours since start plus one, e.g. 90 minutes in gives 2.
    	return (int) ((System.currentTimeMillis() - firstClickTime) / 1000 / 60 / 60) + 1;
    }
}
