/*
 * Holds a travel mode as an integer code with optional settings, and converts the codes 1 to 4 to
 * and from the names driving, bicycling, walking and airline. The no-argument constructor leaves
 * mode 0 and no settings, which TicketProtocolImpl encodes as an empty value.
 */
package com.briroto.android.lib;

import com.briroto.android.api.GTravelMode;
import com.briroto.android.core.GCommon;
import com.briroto.android.core.GPrimitive;
import com.briroto.android.hal.Helpers;

class TravelModeImpl implements GTravelMode
{
	public TravelModeImpl()
	{
	}

	public TravelModeImpl(int mode, GPrimitive settings)
	{
		_mode = mode;
		_settings = settings;
	}

	@Override
	public int getMode()
	{
		return _mode;
	}

	@Override
	public GPrimitive getSettings()
	{
		return _settings;
	}

	@Override
	public boolean isEqual(GCommon otherCommon)
	{
		// A null argument passes the cast and returns false below, but any other GCommon
		// implementation makes the cast throw ClassCastException.
		TravelModeImpl that = (TravelModeImpl)otherCommon;
		if (that == null)
		{
			return false;
		}
		if (_mode != that._mode)
		{
			return false;
		}

		// Settings are equal when both are null, or when this object's settings accept the other's
		// through isEqual.
		if (_settings == null)
		{
			return (that._settings == null);
		}
		else
		{
			if (that._settings == null)
			{
				return false;
			}
			else
			{
				if (!_settings.isEqual(that._settings))
				{
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void encode(GPrimitive holder, int mask)
	{
		holder.put(Helpers.staticString("type"), _mode);
		if (_settings != null)
		{
			holder.put(Helpers.staticString("settings"), _settings);
		}
	}

	@Override
	public void decode(GPrimitive holder)
	{
		_mode = (int)holder.getLong(Helpers.staticString("type"));
		_settings = holder.get(Helpers.staticString("settings"));
	}

	public static int parseMode(String mode)
	{
		// An empty or unknown name gives 0; example: "walking" gives 3 and "default" gives 0.
		int intMode = 0;

		if (!Helpers.isEmpty(mode))
		{
			if (mode.equals("driving"))
			{
				intMode = 1;
			}
			else if (mode.equals("bicycling"))
			{
				intMode = 2;
			}
			else if (mode.equals("walking"))
			{
				intMode = 3;
			}
			else if (mode.equals("airline"))
			{
				intMode = 4;
			}
		}

		return intMode;
	}

	public static String modeToString(int mode)
	{
		String result;

		switch (mode)
		{
			case 1:
				result = "driving";
				break;

			case 2:
				result = "bicycling";
				break;

			case 3:
				result = "walking";
				break;

			case 4:
				result = "airline";
				break;

			// Any code outside 1 to 4, including 0, maps to "default", which parseMode turns back
			// into 0.
			default:
				result = "default";
				break;
		}

		return Helpers.staticString(result);
	}

	private int _mode;
	private GPrimitive _settings;
}
