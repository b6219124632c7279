/*
 * Video-reward popup: a dimmed full-screen backdrop, a panel with a title, a "You gain:" label and
 * a diamond, and an OK button. OK refreshes the gem display, flies the diamond up and then removes
 * the whole dialog. Each time the dialog is attached to a parent, setParent detaches and resets
 * the moving diamond, so the dialog can be shown again.
 */
package com.kx.box.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

public class RewardDialog extends Group {
    public Image imDiamond;
    UIS uis;
    public RewardDialog(UIS uis) {
        this.uis = uis;
        imDiamond = CreatTools.getInstance().creatImage("zuanshix1", 400, 262);

        Image imBg = CreatTools.getInstance().creatNinePatchImage(
                "morelevels_bg",
                "imBg", 400,
                240, 800, 480);
        // Black at 70% alpha dims what lies behind the dialog.
        Color colorBg = new Color(Color.BLACK);
        colorBg.a = 0.7f;
        imBg.setColor(colorBg);
        this.addActor(imBg);
        // An empty ClickListener still handles touch-down on the backdrop.
        imBg.addListener(new ClickListener()
        {

        });


        Image image = CreatTools.getInstance().creatNinePatchImage(
                "morelevels_bg",
                "BG1", 400,
                265, 385, 162);
        addActor(image);


        Image imBg2 = CreatTools.getInstance().creatImage("text_bg",
                "BG2", 400, 351);

        Label labelTitle = CreatTools.getInstance().creatLabel("g24",
                " ", "yoyochecknow", 400, 338, Color.WHITE);
        labelTitle.setAlignment(Align.center);
        labelTitle.setText("Video Reward");

        Label labelGem = CreatTools.getInstance().creatLabel("g21",
                "You gain:", "yoyochecknow", 340, 273, Color.WHITE);

        this.addActor(imBg2);
        this.addActor(labelTitle);
        this.addActor(labelGem);
        this.addActor(imDiamond);
        // Second diamond at the same spot. It stays put while imDiamond flies away, so one is
        // always visible.
        Image diamondIn = CreatTools.getInstance().creatImage("zuanshix1",
                400, 262);
        addActor(diamondIn);

        Image buttonOk = CreatTools.getInstance().creatImage("OK", "money",
                400, 143);
        buttonOk.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                uis.refreshGem();
                imDiamond.clearActions();
                // Rises 100 units over 0.5 s, then the runnable removes the dialog itself.
                imDiamond.addAction(Actions.sequence(Actions.moveBy(0, 100, 0.5f),Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        remove();
                    }
                })));
                // Needed because setParent takes imDiamond out of the group when the dialog is
                // shown. It only reappears, moving, once OK is clicked.
                addActor(imDiamond);
            }
        });
        buttonOk.setScale(0.7f);
        addActor(buttonOk);
    }

    @Override
    public void setParent(Group parent) {
        // Runs only when attaching; the diamond goes back to y=262 with no pending actions.
        if(parent != null){
            imDiamond.clearActions();
            imDiamond.remove();
            imDiamond.setY(262);
        }
        super.setParent(parent);
    }
}
