/*
 * Gem shop screen built from a prebuilt ShopGroup. A close button and six pack buttons forward to
 * UIPress, with press feedback on each pack. The gem label is static, so refresh can update it
 * from anywhere. act also rewrites it every frame. ConstValue.buying is a shared flag: pressGemBuy
 * clears it before a purchase and act refreshes once it turns true while this shop is waiting.
 */
package com.kx.box.ui;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.kx.box.Assets;
import com.kx.box.ConstValue;
import com.kx.box.CrazyWheel;
import com.kx.box.sound.SoundManager;
import com.kx.box.ui.group.ShopGroup;

public class Shop extends Group {
    private Group shopUI;
    /**
     * Static, so it always points at the label of the most recently built Shop.
     */
    public static Label gemcount;
    private boolean ifbuying = false;
    private UIPress press;

    public Shop(UIPress press) {
        this.press = press;
        initShopMenu();
    }

    private void initShopMenu() {
        CrazyWheel.closeFeatrueView();
        ConstValue.buying = false;
        shopUI = new ShopGroup();

        Addlistener.addlistener(shopUI.findActor("close"), new TouchEvent() {
            @Override
            public void touchDown() {
                pressShopClose();
            }

            @Override
            public void touchUp() {

            }
        });
        // Each amount also names its actor, e.g. 70 looks up "Image70", with index 2.
        int[] gemAmounts = new int[]{10, 30, 70, 150, 400, 850};
        for (int i = 0; i < gemAmounts.length; i++) {
                final Actor packButton = shopUI.findActor("Image" + gemAmounts[i]);
                final int gemAmount = gemAmounts[i];
                final int packIndex = i;
                packButton.addListener(new ClickListener(){
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Passes the gem amount and the pack index, in that order, to pressGemBuy.
                        pressGemBuy(gemAmount,packIndex);
                        refresh();
                        SoundManager.pendingPlaySound("fx_button");
                    }

                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (!super.touchDown(event, x, y, pointer, button))
                            return false;
                        packButton.setColor(0.8f,0.8f,1.0f,1.0f);
                        packButton.addAction(Actions.scaleBy(0.1f, 0.1f, 0.1f, Interpolation.sine));

                        return true;
                    }
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        packButton.setColor(1,1,1,1);
                        packButton.addAction(Actions.scaleBy(-0.1f, -0.1f, 0.1f, Interpolation.sine));
                        super.touchUp(event, x, y, pointer, button);
                    }
                });
        }

        gemcount = shopUI.findActor("gemcount");
        gemcount.setText("" + Assets.getGem());
        Image gray = new Image(Assets.findRegion("gray"));
        gray.setSize(880,540);
        gray.setPosition(-40,-30);
        // Same oversized grey backdrop as the rate dialog, placed behind everything at index 0.
        shopUI.addActorAt(0,gray);



        addActor(shopUI);
    }

    @Override
    public void act(float delta) {
        gemcount.setText("" + Assets.getGem());
        // Only a purchase started from this shop (ifbuying) reacts. The flag is cleared so the
        // refresh happens once.
        if (ifbuying && ConstValue.buying) {
            Shop.refresh();
            ifbuying = false;
        }
        super.act(delta);
    }

    public void clearGroup() {
        this.clear();
    }


    /**
     * Clearing ConstValue.buying before the request means only a completion signalled after this
     * call satisfies the check in act.
     */
    public void pressGemBuy(int type, int num) {
        ifbuying = true;
        ConstValue.buying = false;
        press.pressGemBuy(type,num);
        Shop.refresh();
    }

    public void pressShopClose() {
        press.pressShopClose();
    }

    public static void refresh() {
        gemcount.setText("" + Assets.getGem());
    }
}
