/*
 * Holds a table indexed by CHOOSE_ITEM_LIST_TYPE ordinal and sized to the number of constants,
 * mapping SYMPTOM to 1 and every other constant to 0.
 */
package com.solvedor.virtualclinic.fragment.so_use_step_management;

import com.solvedor.virtualclinic.utils.Constants.CHOOSE_ITEM_LIST_TYPE;

class SwitchMapHolder {
    /* synthetic */
    static final int[] $SwitchMap$com$solvedor$virtualclinic$utils$Constants$CHOOSE_ITEM_LIST_TYPE;

    static {
        $SwitchMap$com$solvedor$virtualclinic$utils$Constants$CHOOSE_ITEM_LIST_TYPE = new int[CHOOSE_ITEM_LIST_TYPE.values().length];
        // A missing SYMPTOM constant throws NoSuchFieldError, which is swallowed so the table
        // keeps all zeros.
        try {
            $SwitchMap$com$solvedor$virtualclinic$utils$Constants$CHOOSE_ITEM_LIST_TYPE[CHOOSE_ITEM_LIST_TYPE.SYMPTOM.ordinal()] = 1;
        } catch (NoSuchFieldError localNoSuchFieldError) {
        }
    }
}
