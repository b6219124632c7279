/*
 * Holds a player's prop choices for one play (workOut, tuneUp, shield) and which of them are free
 * ("vip"), and works out their gem cost against the stored gem balance. init reloads the free
 * flags from preferences and clears every choice.
 */
package com.kx.box.ui;

import com.kx.box.Assets;
import com.kx.box.ConstValue;

public class Props {
    public boolean  shield,shieldBlock,tuneUp, workOut;
    public boolean shieldvip, tuneUpvip, workOutvip;

    public Props(){
        init();
    }

    /**
     * Adds up the cost of each chosen prop that is not free. For example, with workOut and shield
     * chosen and only shield free, the result is ConstValue.workOutCast. shieldBlock never adds
     * cost.
     */
    public int calculateCast(){
        int cast = 0;
        if(workOut && !workOutvip){
            cast+= ConstValue.workOutCast;
        }
        if(shield && !shieldvip){
            cast+= ConstValue.shieldCast;
        }
        if(tuneUp && !tuneUpvip){
            cast+= ConstValue.tuneCast;
        }
        return cast;
    }

    public boolean checkCast(){
        return calculateCast() <= Assets.getGem();
    }

    public void init(){
        // A prop is free if it is owned, or if its first-use flag (suffix 1, 2 or 3) has not been
        // stored yet. While LastLock is still 1, none of the props are free.
        workOutvip = Assets.getPrefBoolean(Assets.PrefKeys.WorkOut.toString(), false) || !Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString()+"1", false);
        tuneUpvip = Assets.getPrefBoolean(Assets.PrefKeys.TuneUp.toString(), false) || !Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString()+"2", false);
        shieldvip = Assets.getPrefBoolean(Assets.PrefKeys.Shield.toString(), false) || !Assets.getPrefBoolean(Assets.PrefKeys.FirstUseProp.toString()+"3", false);
        if(Assets.getPrefInt(Assets.PrefKeys.LastLock.toString(),1) == 1){
            workOutvip = false;
            tuneUpvip = false;
            shieldvip = false;
        }
        workOut = false;
        tuneUp = false;
        shield = false;
        shieldBlock = false;
    }
}
