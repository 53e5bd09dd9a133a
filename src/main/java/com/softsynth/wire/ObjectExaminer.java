package com.softsynth.wire;

import java.lang.reflect.Field;

/**
 * Finds names by reflection.
 */
class ObjectExaminer
{
	/** The name of the public field of object that holds value, or null. */
	static String findFieldName( Object object, Object value )
	{
		Field[] fields = object.getClass().getFields();
		for( int i=0; i<fields.length; i++ )
		{
			try
			{
				if( fields[i].get( object ) == value ) return fields[i].getName();
			}
			catch( IllegalAccessException e ) {}
		}
		return null;
	}
}
