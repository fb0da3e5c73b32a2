/*
 * Maps the integers in the server's answers to enum constants. Each lookup scans values() and
 * falls back to a default, so an unknown server value never throws. ProtocolData reads an
 * enum-typed field by finding a public static method that takes one int and returns that enum.
 * These toX(int) methods are therefore what let a record hold an enum field, as
 * SearchFilter.selectModel does.
 */
package com.tormelin.netprotocol;

/**
 * The numbered kinds that the server's answers carry. Each enum has its wire value and a toX(int)
 * that gives the constant for a value (the first one, NONE or the like, for an unknown value).
 */
public class NdDataConst {

    /** The style of a portal form; a form of style N holds PortalItem_StyleN items. */
    public enum FormStyle {
        NONE(0), WIN_AD(1), TOP_IMG(2), TOP_TXT(3), WIN_MIX(4), WIN_MESSAGE(5), OPT_WIDGET_BUTTON(7),
        DETAIL_WEB(8), COMMENT(9), DETAIL_HERO(10), LINEAR_SCROLLING(13), COMMENT_APPROVE(16),
        DETAIL_HASTEN(17), HEAD_AD(18), LINEAR_GIFT_SCROLLING(20);

        /**
         * The wire value. Lookups compare this value and never use the ordinal, so gaps such as 6,
         * 11 and 12 need no placeholder constants.
         */
        public final int value;

        FormStyle(int value) {
            this.value = value;
        }

        /**
         * A style with no constant maps to NONE. For example 19 gives NONE, although ProtocolData
         * still reads style-19 items from the raw int through itemClass.
         */
        public static FormStyle toFormStyle(int value) {
            for (FormStyle s : values()) {
                if (s.value == value) {
                    return s;
                }
            }
            return NONE;
        }
    }

    /** The kind of an OPT_WIDGET_BUTTON item (PortalItem_Style7.mockType); stays below 256. */
    public enum MockType {
        NONE(0), TAB_HOME(1), DETAIL_COMMENT_REWARD(2), TAB_COOPERATE(3), TAB_ASSORT(4),
        ZERO_SCREEN_SQUARE(5), ZERO_SCREEN_RECTANGLE(6), DETAIL_FLOWER_EGG(7), DETAIL_RPRCO(8);

        public final int value;

        MockType(int value) {
            this.value = value;
        }

        public static MockType toMockType(int value) {
            for (MockType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return NONE;
        }
    }

    /** The part of a book's detail that a DETAIL_HERO form shows (PortalItem_Style10.heroAreaType). */
    public enum HeroAreaType {
        HERO(0), HERO_MORE(1), HERO_MORE_INFO(2);

        public final int value;

        HeroAreaType(int value) {
            this.value = value;
        }

        public static HeroAreaType toHeroAreaType(int value) {
            for (HeroAreaType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            // An unknown value gives HERO, the constant whose value is 0.
            return HERO;
        }
    }

    /** The direction in which a scrolling item moves. */
    public enum AnimateType {
        /**
         * PortalItem_Style13 and PortalItem_Style20 keep animateType as a raw int; this enum only
         * names it.
         */
        NONE(0), TO_LEFT(1), TO_TOP(2), TO_RIGHT(3), TO_BOTTOM(4);

        public final int value;

        AnimateType(int value) {
            this.value = value;
        }

        public static AnimateType toAnimateType(int value) {
            for (AnimateType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return NONE;
        }
    }

    /** How a form's captions are aligned (PortalForm.align). */
    public enum AlignType {
        /**
         * Unknown alignments fall back to LEFT, the constant whose value is 0.
         */
        LEFT(0), CENTER(1), RIGHT(2);

        public final int value;

        AlignType(int value) {
            this.value = value;
        }

        public static AlignType toAlignType(int value) {
            for (AlignType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return LEFT;
        }
    }

    /** What an item's image shows (imgType). */
    public enum ImgType {
        NONE(0), BOOK_COVER(1), APP_LOGO(2), NEWS_COVER(3);

        public final int value;

        ImgType(int value) {
            this.value = value;
        }

        public static ImgType toImgType(int value) {
            for (ImgType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return NONE;
        }
    }

    /** What a "readuserdo" button does; the action parser tells it from the button's href. */
    public enum FrameUserDoType {
        NONE(0), FLOWER(1), EGG(2), CHAPTER(3), BATCH(4), COMMEND(5), SNOOTY(6), REWARD_COMMENT(7),
        REVERT_COMMENT(8), OUTER_COMMENT(9), OUTER_UP(10), OUTER_SX(11), GET_CM_CONTENT(12);

        public final int value;

        FrameUserDoType(int value) {
            this.value = value;
        }

        public static FrameUserDoType toFrameUserDoType(int value) {
            for (FrameUserDoType t : values()) {
                if (t.value == value) {
                    return t;
                }
            }
            return NONE;
        }
    }

    /**
     * The forms on which a search filter shows, as bits: a filter's showFormName holds the bits of
     * every form it shows on.
     */
    public enum ShowFormName {
        /**
         * These are bit values: a filter shown on search and on rank holds 1 | 4 = 5.
         */
        NONE(0), SEARCH(1), CATEGORY(2), RANK(4);

        public final int value;

        ShowFormName(int value) {
            this.value = value;
        }

        /** The bit of a form's name (PortalForm.formName), 0 for a name that has none. */
        public static int toShowFormName(String formName) {
            // Matches the constant's name ignoring case, so "category" and "Category" both give 2.
            // A null name matches nothing and gives 0, and "none" also gives 0.
            for (ShowFormName n : values()) {
                if (n.name().equalsIgnoreCase(formName)) {
                    return n.value;
                }
            }
            return NONE.value;
        }

        public static boolean is(int showFormName, int value) {
            // is(5, CATEGORY.value) computes 5 & 2 = 0 and returns false, while is(5, RANK.value)
            // returns true. A value of 0 always returns false.
            return (showFormName & value) != 0;
        }
    }

    /** Whether one or several of a search filter's options can be chosen. */
    public enum SelectModel {
        RADIO(0), MULTI(1);

        public final int value;

        SelectModel(int value) {
            this.value = value;
        }

        public static SelectModel toSelectModel(int value) {
            // Only 1 is MULTI; any other value, including 2 or a negative one, reads as RADIO.
            return value == MULTI.value ? MULTI : RADIO;
        }
    }
}
