package com.fennolix.kdk;

/**
 * Place A Fan on API 21 and below. PlaceAFanActivity already takes the older paths there (no
 * runtime permissions, the cocosw sheet instead of the BottomSheetDialog).
 */
public class CameraActivity extends PlaceAFanActivity {
}
