package com.softsynth.wire;

import com.softsynth.jsyn.DelayUnit;

/**
 * Module housing a DelayUnit built from the parameter.
 *
 */
class DelayUnitModule extends ParameterizedUnitModule
{
    /**
     * The previous unit is deleted before a new one is built from param.
     */
    void remakeUnit()
    {
        if(sound != null) sound.delete();
        sound = new DelayUnit(param);
    }
}
