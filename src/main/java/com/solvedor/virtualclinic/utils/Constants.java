/*
 * Holds file paths under the external storage root, computed once when the class is first used,
 * plus an enum naming the kinds of choice lists.
 */
package com.solvedor.virtualclinic.utils;

import android.os.Environment;

public class Constants {
    public static final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SolveDor/";
    public static final String uploadDir = baseDir + "upload/";
    public static final String avatarPath = baseDir + "user_avatar.png";
    public static final String takePicturePath = baseDir + "take_picture.png";

    public enum CHOOSE_ITEM_LIST_TYPE {
        CAREER,
        SYMPTOM,
        FAMILY_MEDICAL_HIS,
        PERSONAL_MEDICAL_HIS,
        ALLERGY,
        EXPRESS,
        MEDICAL_REPORT
    }
}
