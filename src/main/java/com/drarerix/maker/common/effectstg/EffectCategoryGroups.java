/*
 * Holds fixed category-name lists, and each getter builds a new array on every call.
 * getAllCategories holds every name the narrower getters return, plus complexion, white and
 * wrinkles_teeth, which none of them returns.
 */
package com.drarerix.maker.common.effectstg;

public class EffectCategoryGroups {
    public static class Categories {
        public static String[] getAllCategories() {
            return new String[] {
                    //effect
                    "beautify", "body_reshape",
                    //filter
                    "filter",
                    //makeup
                    "skin", "lipstick", "blusher", "eyebrows", "shadow", "contacts",
                    "hair coloring", "eye shadow", "eyeliner", "complexion", "white",
                    "wrinkles_teeth" };
        }

        public static String[] getBeautifyCategory() {
            return new String[] { "beautify" };
        }

        public static String[] getBodyReshapeCategory() {
            return new String[] { "body_reshape" };
        }

        public static String[] getFilterCategory() {
            return new String[] { "filter" };
        }

        /**
         * Holds the same nine names that FilterUtil.isMakeupType accepts.
         */
        public static String[] getMakeupCategories() {
            return new String[] { "skin", "lipstick", "blusher",
                    "eyebrows", "shadow", "contacts", "hair coloring",
                    "eye shadow", "eyeliner" };
        }

    }
}
