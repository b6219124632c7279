/*
 * Exit confirmation dialog with yes, no and more-games buttons whose presses go to UIPress. Each
 * frame draw polls whether a full-screen ad is showing. It slides the buttons down and the
 * background and label up while the ad is up, and back when it closes. status records which side
 * the widgets are on, because every move is relative and must alternate. Yes and no both close the
 * ad before reporting the choice.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.kx.box.CrazyWheel;
import com.kx.box.ui.group.QuitGroup;

public class Quit extends Group{
    private Group ui,group;
    private Image yes,no,BG2,moregame;
    private Label exitLabel;
    private UIPress press;

    /**
     * Starts as in, matching the layout the group is built with.
     */
    ScreenStatus status = ScreenStatus.in;

    enum ScreenStatus {
        out,in
    }

    public Quit(UIPress press){
        this.press = press;
        initQuitMenu();
    }

    private void initQuitMenu(){
        group = new QuitGroup();

        yes = group.findActor("yes");
        Addlistener.addlistener(yes, new TouchEvent() {
            @Override
            public void touchDown() {
                pressYes();
            }

            @Override
            public void touchUp() {

            }
        });

        no = group.findActor("no");
        Addlistener.addlistener(no, new TouchEvent() {
            @Override
            public void touchDown() {
                pressNO();
            }

            @Override
            public void touchUp() {

            }
        });

        BG2 = group.findActor("BG2");
        exitLabel = group.findActor("exitLabel");
        moregame = group.findActor("moregame");
        Addlistener.addlistener(false,moregame, true, new TouchEvent() {
            @Override
            public void touchDown() {
                pressMoreGame();
            }

            @Override
            public void touchUp() {

            }
        });
        this.addActor(group);
    }


    /**
     * The move is relative, so repeating it in the same direction keeps shifting the actor.
     */
    public void AddAction(Actor actor, float y, float duration){
        actor.addAction(Actions.moveBy(0.0f, y, duration));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Checked every frame so the layout follows the ad even when it opens or closes on its
        // own.
        if(CrazyWheel.client.isFullScreenShowing()){
            if (status == ScreenStatus.in) moveOut();
        }else {//FullScreen not Showing!!!
            if (status == ScreenStatus.out) moveIn();
        }
        super.draw(batch, parentAlpha);
    }

    public void hideAD(){
        if (status == ScreenStatus.out) moveIn();
        CrazyWheel.hideFullScreen();
    }

    /**
     * Buttons move up 140 and the background and label move down 112 over 0.3 s. moveOut applies
     * exactly the negative, so one call of each returns everything to its start.
     */
    public void moveIn(){
        AddAction(moregame, 140, 0.3f);
        AddAction(no, 140, 0.3f);
        AddAction(yes, 140, 0.3f);
        AddAction(BG2, -112, 0.3f);
        AddAction(exitLabel, -112, 0.3f);
        status = ScreenStatus.in;
    }

    public void moveOut(){
        AddAction(moregame, -140, 0.3f);
        AddAction(no, -140, 0.3f);
        AddAction(yes, -140, 0.3f);
        AddAction(BG2, 112, 0.3f);
        AddAction(exitLabel, 112, 0.3f);
        status = ScreenStatus.out;
    }

    public void pressMoreGame(){
        press.pressMoreGame();
    }

    public void pressNO(){
        // The ad is closed and the layout restored before the caller acts on the choice.
        hideAD();
        press.pressQuitNO();
    }

    public void pressYes(){
        hideAD();
        press.pressQuitYes();
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * Only slides the buttons away if the ad is already ready and they are still in; otherwise
     * draw() will move them when it starts showing.
     */
    public void showAD(){
        CrazyWheel.showFullScreen(true);

        if(group != null && status == ScreenStatus.in && CrazyWheel.client.isFullScreenReady()){
            moveOut();
        }
    }
}
