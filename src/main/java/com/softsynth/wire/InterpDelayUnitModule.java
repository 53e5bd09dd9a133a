package com.softsynth.wire;

import com.softsynth.jsyn.InterpolatingDelayUnit;

/**
 * Module housing an InterpolatingDelayUnit built from the parameter.
 */
class InterpDelayUnitModule extends ParameterizedUnitModule
{
    void remakeUnit()
    {
        if(sound != null) sound.delete();
        sound = new InterpolatingDelayUnit(param);
    }
}
