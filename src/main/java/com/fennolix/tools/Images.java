package com.fennolix.tools;

import com.fennolix.kdk.R;

/**
 * The built-in backgrounds of Place A Fan.
 */
public class Images {
	public static final int[] backgroundDrawables = {
			R.drawable.background_living_room,
			R.drawable.background_bedroom,
			R.drawable.background_office
	};
}
