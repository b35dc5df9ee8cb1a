/*
 * Holds shared org.antlr.runtime.BitSet constants that an ANTLR 3 recognizer uses as follow sets.
 * They cover schedules, customization, profile permissions, form properties, templates, tasks,
 * approval processes, rules, automation, conditional formatting, related lists and a group of
 * predicate fragments. Each set is built from a long array in which bit b of word w marks token
 * type 64*w+b, so a set with one bit permits exactly one next token. Under the ANTLR 3 naming
 * scheme, FOLLOW_x_in_y names the set used after element x inside rule y, and recovery consults it
 * to learn which tokens may legally come next. No field reads another, so their order carries no
 * dependency.
 */
package com.zoho.workengine.parser.grammar;

import org.antlr.runtime.BitSet;

/**
 * Interface fields are implicitly public, static and final, so an implementing class can name
 * these sets without qualification. None of them is a compile-time constant, so the first read of
 * any one field initialises the whole interface and allocates every BitSet at once, in textual
 * order. The final modifier fixes only the reference. org.antlr.runtime.BitSet offers add, remove
 * and orInPlace, so calling any of them on a field here would change that set for every user.
 * Treat every instance as read-only.
 */
public interface ApplicationParserBitSet2 {
    /**
     * The array has six words, and its only set bit lies in word 5: 4294967296 is 2^32, giving
     * token type 5*64+32 = 352 and nothing else. A token type whose word number lies past the end
     * of a short array counts as absent in BitSet.member. That is why trailing zero words are
     * simply left off instead of being padded to the sixteen words of the widest sets below.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_formSchedule6948 = new BitSet(new long[]{0L,0L,0L,0L,0L,4294967296L});
    /**
     * Only the bit inside word 5 changes, from 2^32 to 2^34 (17179869184). So the token required
     * after scheduleDetail differs from the one required after the opening brace, and each step of
     * formSchedule admits exactly one token type.
     */
    public static final BitSet FOLLOW_scheduleDetail_in_formSchedule6952 = new BitSet(new long[]{0L,0L,0L,0L,0L,17179869184L});
    /**
     * The ten-word array puts a single bit, 2^44, in word 9, which is token type 9*64+44 = 620.
     * The entry just before every FOLLOW_FLOWERBRACE_CLOSE field in this interface contains this
     * bit, alone or together with others, and these notes call it the closing bit when comparing
     * the wider sets.
     */
    public static final BitSet FOLLOW_scheduleActDetail_in_formSchedule6956 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    /**
     * {2L} sets only bit 1 of word 0, which the ANTLR 3 runtime reserves as Token.EOR_TOKEN_TYPE,
     * the end-of-rule marker. A set holding nothing else means the rule is complete after this
     * element. When recovery meets that bit, it also gathers the follow sets of the invoking rules
     * higher up the call stack rather than expecting a fixed token here.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_formSchedule6958 = new BitSet(new long[]{2L});
    /**
     * After VIEWSCHEDULE_TEXT the only allowed bit is 4096 = 2^12 in word 10, token type 10*64+12
     * = 652. The identical eleven-word array appears wherever a CONSTANT is the next element, for
     * example in customizeLayout, iconPath and profileName. These notes call it the CONSTANT bit.
     */
    public static final BitSet FOLLOW_VIEWSCHEDULE_TEXT_in_reportSchedule6983 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    /**
     * After the CONSTANT the only allowed bit is bit 43 of word 9 (8796093022208), token type 619.
     * The entry directly before every FOLLOW_FLOWERBRACE_OPEN field holds this bit, and these
     * notes call it the opening bit.
     */
    public static final BitSet FOLLOW_CONSTANT_in_reportSchedule6987 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_reportSchedule6989 = new BitSet(new long[]{0L,0L,0L,0L,0L,4294967296L});
    /**
     * reportSchExecDetails and reportActDetail are each required exactly once, and in this order.
     * The set after the opening brace holds only one word-5 bit and the set after
     * reportSchExecDetails holds only another, so neither part can be skipped or swapped.
     */
    public static final BitSet FOLLOW_reportSchExecDetails_in_reportSchedule6993 = new BitSet(new long[]{0L,0L,0L,0L,0L,17179869184L});
    public static final BitSet FOLLOW_reportActDetail_in_reportSchedule6997 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_reportSchedule6999 = new BitSet(new long[]{2L});
    /**
     * customSchedule repeats the token shape of reportSchedule, and its arrays match value for
     * value. Its second part is scheduleActDetail instead of reportActDetail, yet the set before
     * it still allows one starting bit, 2^34 in word 5. Both of those rules open with ACTION_TEXT,
     * so this is the same bit.
     */
    public static final BitSet FOLLOW_CUSTOMSCHEDULE_TEXT_in_customSchedule7024 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_customSchedule7028 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_customSchedule7030 = new BitSet(new long[]{0L,0L,0L,0L,0L,4294967296L});
    public static final BitSet FOLLOW_reportSchExecDetails_in_customSchedule7034 = new BitSet(new long[]{0L,0L,0L,0L,0L,17179869184L});
    public static final BitSet FOLLOW_scheduleActDetail_in_customSchedule7038 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_customSchedule7040 = new BitSet(new long[]{2L});
    /**
     * Bit 33 of word 5 (8589934592) is the only token allowed after SCHEDULE_TEXT. The same value
     * follows ACTION_TEXT in reportActDetail and scheduleActDetail and SCHEDULE_TEXT in
     * scheduleDetail, so all these headers pair with the same second keyword, named DETAIL.
     */
    public static final BitSet FOLLOW_SCHEDULE_TEXT_in_reportSchExecDetails7067 = new BitSet(new long[]{0L,0L,0L,0L,0L,8589934592L});
    public static final BitSet FOLLOW_DETAIL_in_reportSchExecDetails7069 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * Inside the block only bit 59 of word 5 is accepted. After EXECUTE_TEXT the next entry
     * narrows this to bit 60 of the same word, so the two header words inside the braces are
     * fixed.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_reportSchExecDetails7073 = new BitSet(new long[]{0L,0L,0L,0L,0L,576460752303423488L});
    public static final BitSet FOLLOW_EXECUTE_TEXT_in_reportSchExecDetails7076 = new BitSet(new long[]{0L,0L,0L,0L,0L,1152921504606846976L});
    /**
     * Two bits are set in word 5: 2^49 + 2^50 = 562949953421312 + 1125899906842624 =
     * 1688849860263936. That is why the next entry matches a set instead of a single token, since
     * either token type 369 or 370 is accepted there.
     */
    public static final BitSet FOLLOW_EVENT_TEXT_in_reportSchExecDetails7079 = new BitSet(new long[]{0L,0L,0L,0L,0L,1688849860263936L});
    public static final BitSet FOLLOW_set_in_reportSchExecDetails7082 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,8192L});
    /**
     * After the date and time the set has four possibilities: bits 40 and 50 of word 5, bit 35 of
     * word 7, and the closing bit in word 9. Because the closing bit is already allowed here, the
     * reportFreq part is optional and the block may close at once. After reportFreq only the
     * closing bit remains.
     */
    public static final BitSet FOLLOW_reportSchDateAndTime_in_reportSchExecDetails7093 = new BitSet(new long[]{0L,0L,0L,0L,0L,1126999418470400L,0L,34359738368L,0L,17592186044416L});
    public static final BitSet FOLLOW_reportFreq_in_reportSchExecDetails7095 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_reportSchExecDetails7098 = new BitSet(new long[]{2L});
    /**
     * Word 0 holds 2L, the end-of-rule bit, beside one bit in word 8 (16384 = 2^14). After the
     * first DATECONSTANT the rule may stop or continue with exactly one more token. An end-of-rule
     * bit next to a few starter bits marks an optional trailing part throughout these sets.
     */
    public static final BitSet FOLLOW_DATECONSTANT_in_reportSchDateAndTime7110 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,0L,0L,16384L});
    public static final BitSet FOLLOW_AT_in_reportSchDateAndTime7113 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,8192L});
    public static final BitSet FOLLOW_DATECONSTANT_in_reportSchDateAndTime7117 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_reportFreqDetail_in_reportFreq7144 = new BitSet(new long[]{2L});
    /**
     * Only the end-of-rule bit follows DAILY_TEXT, so that alternative of reportFreqDetail is a
     * single token. Each longer alternative below also ends on a keyword whose entry is the bare
     * end-of-rule set.
     */
    public static final BitSet FOLLOW_DAILY_TEXT_in_reportFreqDetail7163 = new BitSet(new long[]{2L});
    /**
     * ON is followed here by bit 39 of word 5, and WEEKDAYS by bit 36 of word 7. After WEEKLY_TEXT
     * the rule ends.
     */
    public static final BitSet FOLLOW_ON_in_reportFreqDetail7183 = new BitSet(new long[]{0L,0L,0L,0L,0L,549755813888L});
    public static final BitSet FOLLOW_WEEKDAYS_in_reportFreqDetail7187 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_WEEKLY_TEXT_in_reportFreqDetail7189 = new BitSet(new long[]{2L});
    /**
     * This second ON has a different name suffix and a different set, bit 41 of word 5. A follow
     * set belongs to a call site, not to a token, so the same ON token in two alternatives of one
     * rule gets two separate sets.
     */
    public static final BitSet FOLLOW_ON_in_reportFreqDetail7212 = new BitSet(new long[]{0L,0L,0L,0L,0L,2199023255552L});
    public static final BitSet FOLLOW_EVERY_in_reportFreqDetail7214 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    /**
     * After DIGIT the set spans all sixteen words, covering token types 0 to 1023. A negative long
     * simply has bit 63 set: -34078595 in word 4 is the complement of 34078594, which is below
     * 2^26, so bits 26 to 63 of that word are all on. These notes call this exact array the wide
     * set. Many fields below repeat it verbatim, so any change to it has to be made in each copy.
     */
    public static final BitSet FOLLOW_DIGIT_in_reportFreqDetail7218 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    /**
     * After id only bit 38 of word 7 may follow, and after MONTHLY_TEXT only the end of the rule.
     */
    public static final BitSet FOLLOW_id_in_reportFreqDetail7220 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,274877906944L});
    public static final BitSet FOLLOW_MONTHLY_TEXT_in_reportFreqDetail7222 = new BitSet(new long[]{2L});
    /**
     * The REPEAT alternative reuses EVERY and DIGIT with the same sets as the ON EVERY
     * alternative. Its id is then followed by bit 37 of word 7 instead of bit 38, and that is
     * where the two alternatives part after sharing a middle section.
     */
    public static final BitSet FOLLOW_REPEAT_in_reportFreqDetail7245 = new BitSet(new long[]{0L,0L,0L,0L,0L,2199023255552L});
    public static final BitSet FOLLOW_EVERY_in_reportFreqDetail7247 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    public static final BitSet FOLLOW_DIGIT_in_reportFreqDetail7251 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_id_in_reportFreqDetail7253 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,137438953472L});
    /**
     * After MONTHS only bit 39 of word 7 is accepted, and YEARLY_TEXT ends the rule. So REPEAT
     * EVERY DIGIT id MONTHS YEARLY_TEXT is a fixed six-token chain.
     */
    public static final BitSet FOLLOW_MONTHS_in_reportFreqDetail7257 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,549755813888L});
    public static final BitSet FOLLOW_YEARLY_TEXT_in_reportFreqDetail7259 = new BitSet(new long[]{2L});
    /**
     * reportActDetail is a fixed sequence: the header, the DETAIL bit, the opening bit, then
     * sendmail, which must start with bit 47 of word 7 (140737488355328), and finally the closing
     * bit.
     */
    public static final BitSet FOLLOW_ACTION_TEXT_in_reportActDetail7280 = new BitSet(new long[]{0L,0L,0L,0L,0L,8589934592L});
    public static final BitSet FOLLOW_DETAIL_in_reportActDetail7282 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_reportActDetail7284 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,140737488355328L});
    public static final BitSet FOLLOW_sendmail_in_reportActDetail7286 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_reportActDetail7288 = new BitSet(new long[]{2L});
    /**
     * id may stand alone or be followed by one token. The end-of-rule bit sits beside bit 41 of
     * word 9, the same single bit that FOLLOW_COLON_in_fieldtasksattr9074 holds. So criteria after
     * the id is optional.
     */
    public static final BitSet FOLLOW_id_in_scheudleFormObj7310 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,0L,0L,0L,2199023255552L});
    public static final BitSet FOLLOW_criteria_in_scheudleFormObj7315 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_SCHEDULE_TEXT_in_scheduleDetail7338 = new BitSet(new long[]{0L,0L,0L,0L,0L,8589934592L});
    public static final BitSet FOLLOW_DETAIL_in_scheduleDetail7340 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_scheduleDetail7342 = new BitSet(new long[]{0L,0L,0L,0L,0L,576460752303423488L});
    /**
     * After EXECUTE_TEXT only bit 50 of word 5 is allowed, the same single bit that
     * FOLLOW_ON_in_relatedList10820's predecessor uses before its ON.
     */
    public static final BitSet FOLLOW_EXECUTE_TEXT_in_scheduleDetail7344 = new BitSet(new long[]{0L,0L,0L,0L,0L,1125899906842624L});
    /**
     * This is the wide set except in word 9: -351842520793089 instead of -351843594534913. The
     * difference, 1073741824, is one extra bit, bit 30 of word 9.
     * FOLLOW_ASSIGNMENT_OPERATOR_in_formCustomizeWidth7752 holds that bit alone before a DIGIT.
     * The next entry repeats this array exactly, so the same tokens are admissible whether or not
     * a scheduleExecDetails part has just been read.
     */
    public static final BitSet FOLLOW_ON_in_scheduleDetail7346 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351842520793089L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_scheduleExecDetails_in_scheduleDetail7350 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351842520793089L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    /**
     * Only bit 44 of word 8 may follow scheudleFormObj. FOLLOW_id_in_scheduleFreq7541 and
     * FOLLOW_formObj_in_synpred94_ApplicationParser1449 use the same single value before their own
     * DOT.
     */
    public static final BitSet FOLLOW_scheudleFormObj_in_scheduleDetail7353 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_DOT_in_scheduleDetail7355 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    /**
     * After the id either the closing bit of word 9 or bit 14 of word 8 may come. Bit 14 of word 8
     * is the one FOLLOW_DATECONSTANT_in_reportSchDateAndTime7110 adds before an AT. So
     * scheduleTime is optional, and the block may close right after the id.
     */
    public static final BitSet FOLLOW_id_in_scheduleDetail7359 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,16384L,17592186044416L});
    public static final BitSet FOLLOW_scheduleTime_in_scheduleDetail7363 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_scheduleDetail7366 = new BitSet(new long[]{2L});
    /**
     * 1792 in word 8 is 1024 + 512 + 256, that is bits 10, 9 and 8, one for each unit alternative
     * DAYS, HOURS and MINUTES. Each unit is then followed only by bit 7 of word 8 (128), so all
     * three lead into the same DELAY_UNIT step.
     */
    public static final BitSet FOLLOW_DIGIT_in_scheduleExecDetails7401 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,1792L});
    public static final BitSet FOLLOW_DAYS_in_scheduleExecDetails7406 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,128L});
    public static final BitSet FOLLOW_HOURS_in_scheduleExecDetails7412 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,128L});
    public static final BitSet FOLLOW_MINUTES_in_scheduleExecDetails7418 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,128L});
    /**
     * This DELAY_UNIT is followed by bit 31 of word 4 and then by the end of the rule. The second
     * DELAY_UNIT entry below expects bit 15 of word 8 instead, which opens the longer THE
     * FIELD_TEXT VALUE id OF alternative.
     */
    public static final BitSet FOLLOW_DELAY_UNIT_in_scheduleExecDetails7424 = new BitSet(new long[]{0L,0L,0L,0L,2147483648L});
    public static final BitSet FOLLOW_OF_in_scheduleExecDetails7427 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_DELAY_UNIT_in_scheduleExecDetails7457 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,32768L});
    public static final BitSet FOLLOW_THE_in_scheduleExecDetails7459 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,562949953421312L});
    public static final BitSet FOLLOW_FIELD_TEXT_in_scheduleExecDetails7461 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,72057594037927936L});
    /**
     * After VALUE comes the wide set, and the id after that is followed by bit 31 of word 4 again.
     * So both alternatives of scheduleExecDetails end on the same OF step.
     */
    public static final BitSet FOLLOW_VALUE_in_scheduleExecDetails7463 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_id_in_scheduleExecDetails7467 = new BitSet(new long[]{0L,0L,0L,0L,2147483648L});
    public static final BitSet FOLLOW_OF_in_scheduleExecDetails7469 = new BitSet(new long[]{2L});
    /**
     * A set match followed by the bare end-of-rule set means scheduleFreqTypes consumes exactly
     * one token from a group and ends. Which tokens belong to that group is not recorded in this
     * field.
     */
    public static final BitSet FOLLOW_set_in_scheduleFreqTypes0 = new BitSet(new long[]{2L});
    /**
     * After the frequency type the rule may end or take one token, bit 35 of word 8 (34359738368),
     * which starts the optional TILL part.
     */
    public static final BitSet FOLLOW_scheduleFreqTypes_in_scheduleFreq7519 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
    /**
     * After TILL the set is the wide set widened by the word-9 bit described at
     * FOLLOW_ON_in_scheduleDetail7346. So either the DIGIT DAYS DELAY_UNIT OF chain or an id may
     * come next, and the entries that follow it chain through DOT to a final id that ends the
     * rule.
     */
    public static final BitSet FOLLOW_TILL_in_scheduleFreq7522 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351842520793089L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_DIGIT_in_scheduleFreq7527 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,256L});
    public static final BitSet FOLLOW_DAYS_in_scheduleFreq7529 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,128L});
    public static final BitSet FOLLOW_DELAY_UNIT_in_scheduleFreq7533 = new BitSet(new long[]{0L,0L,0L,0L,2147483648L});
    public static final BitSet FOLLOW_OF_in_scheduleFreq7535 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_id_in_scheduleFreq7541 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_DOT_in_scheduleFreq7543 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_id_in_scheduleFreq7547 = new BitSet(new long[]{2L});
    /**
     * scheduleTime reads three DIGIT values separated by COLON. AT leads only to bit 30 of word 9,
     * and each of the first two DIGIT entries holds only bit 46 of word 7, so the first two colons
     * are mandatory.
     */
    public static final BitSet FOLLOW_AT_in_scheduleTime7590 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    public static final BitSet FOLLOW_DIGIT_in_scheduleTime7594 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_scheduleTime7596 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    public static final BitSet FOLLOW_DIGIT_in_scheduleTime7600 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_scheduleTime7602 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    /**
     * After the last DIGIT the set holds the end-of-rule bit plus 927712935936 in word 7. That
     * value is 2^35 + 2^36 + 2^38 + 2^39, the four token types that can open an optional
     * scheduleFreq. The same four word-7 bits appear singly after WEEKDAYS, after the id before
     * MONTHLY_TEXT, after MONTHS, and inside
     * FOLLOW_reportSchDateAndTime_in_reportSchExecDetails7093.
     */
    public static final BitSet FOLLOW_DIGIT_in_scheduleTime7606 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,0L,927712935936L});
    public static final BitSet FOLLOW_scheduleFreq_in_scheduleTime7610 = new BitSet(new long[]{2L});
    /**
     * scheduleSynType is a fixed four-token sequence. Its third element needs bit 29 of word 9
     * (536870912), and every entry before an ASSIGNMENT_OPERATOR holds that bit, alone or with
     * others.
     */
    public static final BitSet FOLLOW_SYNTAX_in_scheduleSynType7642 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,18014398509481984L});
    public static final BitSet FOLLOW_TYPE_in_scheduleSynType7644 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_scheduleSynType7646 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,8388608L});
    public static final BitSet FOLLOW_SYNTAXTYPES_in_scheduleSynType7650 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ACTION_TEXT_in_scheduleActDetail7669 = new BitSet(new long[]{0L,0L,0L,0L,0L,8589934592L});
    public static final BitSet FOLLOW_DETAIL_in_scheduleActDetail7671 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * Compared with the wide set, this array sets extra bits in words 6, 8, 9 and 10. In word 6
     * the gain is 24576 (bits 13 and 14), in word 8 it is 2^25, and in word 10 it is 2^17. In word
     * 9 the gain is 17592190763008, the closing bit 2^44 plus 4718592 (bits 19 and 22). Because
     * the closing bit is included, the brace block after ACTION_TEXT DETAIL may be empty.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_scheduleActDetail7673 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581894099L,-106102872109586L,-170424302305281L,-334251403771905L,7881299348571006L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_workflow_in_scheduleActDetail7677 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_scheduleActDetail7680 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FUNCTIONS_TEXT_in_userDefinedFunctions7699 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * The opening brace admits six bits in words 4, 6 and 8 but not the closing bit, so at least
     * one functionDefinition is required. The set after each definition is the same array plus the
     * closing bit, so definitions repeat until the brace. The 1 in word 6's 8796093022209 (2^43 +
     * 1) is bit 0 of that word, an ordinary token; only bit 1 of word 0 means end of rule.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_userDefinedFunctions7701 = new BitSet(new long[]{0L,0L,0L,0L,138512695296L,0L,8796093022209L,0L,10445360463872L});
    public static final BitSet FOLLOW_functionDefinition_in_userDefinedFunctions7703 = new BitSet(new long[]{0L,0L,0L,0L,138512695296L,0L,8796093022209L,0L,10445360463872L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_userDefinedFunctions7706 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_CUSTOMIZE_in_formCustomizeDef7725 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
    /**
     * formCustomizeDef uses OPEN_BRACE and CLOSE_BRACE, not the FLOWERBRACE pair. After OPEN_BRACE
     * the set holds two starters, bit 21 of word 3 and bit 10 of word 9. After each inner element
     * word 9 becomes 68719477760 = 2^36 + 2^10, which adds the bit that comes before CLOSE_BRACE.
     * Since bit 36 is missing on entry, an empty pair of braces is rejected.
     */
    public static final BitSet FOLLOW_OPEN_BRACE_in_formCustomizeDef7727 = new BitSet(new long[]{0L,0L,0L,2097152L,0L,0L,0L,0L,0L,1024L});
    public static final BitSet FOLLOW_formCustomizeWidth_in_formCustomizeDef7730 = new BitSet(new long[]{0L,0L,0L,2097152L,0L,0L,0L,0L,0L,68719477760L});
    public static final BitSet FOLLOW_iconPath_in_formCustomizeDef7734 = new BitSet(new long[]{0L,0L,0L,2097152L,0L,0L,0L,0L,0L,68719477760L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_formCustomizeDef7738 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LABEL_in_formCustomizeWidth7748 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,576460752303423488L});
    public static final BitSet FOLLOW_WIDTH_in_formCustomizeWidth7750 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_formCustomizeWidth7752 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    /**
     * formCustomizeWidth and customizeLabel share the LABEL WIDTH ASSIGNMENT_OPERATOR DIGIT prefix
     * with identical sets and differ only after the DIGIT. Here two unit tokens are allowed, bit 4
     * of word 7 and bit 38 of word 9, matched as a set. customizeLabel admits only the word-7 bit,
     * followed by PX.
     */
    public static final BitSet FOLLOW_DIGIT_in_formCustomizeWidth7754 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,16L,0L,274877906944L});
    public static final BitSet FOLLOW_set_in_formCustomizeWidth7756 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LAYOUT_in_customizeLayout7772 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_customizeLayout7774 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_customizeLayout7776 = new BitSet(new long[]{2L});
    /**
     * A theme property starts with one or two ids. After the first id the wide set gains 536870912
     * in word 9 (-351843057664001 minus -351843594534913), which is the assignment bit. So the
     * second id is optional, and the ASSIGNMENT_OPERATOR may come straight after the first.
     */
    public static final BitSet FOLLOW_id_in_customeThemePropperty7795 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843057664001L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_id_in_customeThemePropperty7798 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_customeThemePropperty7802 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    /**
     * Word 0 here is 4503599627370498, the wide set's first word plus 2, so the end-of-rule bit is
     * added. After the value id the property may end or take one more id.
     * FOLLOW_id_in_synpred392_ApplicationParser7808 carries the same name suffix as that trailing
     * id.
     */
    public static final BitSet FOLLOW_id_in_customeThemePropperty7805 = new BitSet(new long[]{4503599627370498L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_id_in_customeThemePropperty7808 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_CUSTOM_in_customThemeDefinition7820 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,256L});
    public static final BitSet FOLLOW_THEME_in_customThemeDefinition7822 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_customThemeDefinition7824 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_customThemeDefinition7826 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * Inside customThemeDefinition the opening brace is followed by the plain wide set, so at
     * least one property is required. Each property is followed by the wide set plus the closing
     * bit (word 9 -334251408490497, larger by 2^44), so properties repeat until the brace.
     * fieldPermissions, reportPermissions, modulePermissions, share, recordSummary, tasks and
     * rules use the same two-set pattern, some with small changes in other words.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_customThemeDefinition7828 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_customeThemePropperty_in_customThemeDefinition7833 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-334251408490497L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_customThemeDefinition7837 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_BASE_in_customizeTheme7859 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,256L});
    public static final BitSet FOLLOW_THEME_in_customizeTheme7861 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_customizeTheme7863 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    /**
     * After the base theme CONSTANT the rule may end or take one token, bit 17 of word 8 (131072),
     * which is the CUSTOM bit that opens the optional customThemeDefinition. That definition must
     * then supply THEME, an assignment, a CONSTANT and a braced property list.
     */
    public static final BitSet FOLLOW_CONSTANT_in_customizeTheme7865 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,0L,0L,131072L});
    public static final BitSet FOLLOW_customThemeDefinition_in_customizeTheme7867 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LABEL_in_customizeLabel7889 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,576460752303423488L});
    public static final BitSet FOLLOW_WIDTH_in_customizeLabel7891 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_customizeLabel7893 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    public static final BitSet FOLLOW_DIGIT_in_customizeLabel7895 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,16L});
    public static final BitSet FOLLOW_PX_in_customizeLabel7897 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_COLOR_in_customizeColor7915 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_customizeColor7917 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_customizeColor7919 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_LAYOUT_in_screenWidth7937 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,576460752303423488L});
    public static final BitSet FOLLOW_WIDTH_in_screenWidth7939 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_screenWidth7941 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    /**
     * screenWidth, newLiveTheme, newThemeColor, customizeIconType and allowedCount end on a DIGIT.
     * customizeLayout, customizeColor and the icon name and theme rules end on a CONSTANT. The two
     * value kinds sit on different bits, bit 30 of word 9 versus bit 12 of word 10, so neither can
     * stand in for the other.
     */
    public static final BitSet FOLLOW_DIGIT_in_screenWidth7943 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_NEW_in_newLiveTheme7962 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,256L});
    public static final BitSet FOLLOW_THEME_in_newLiveTheme7964 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_newLiveTheme7966 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    public static final BitSet FOLLOW_DIGIT_in_newLiveTheme7968 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_NEW_in_newThemeColor7987 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,256L});
    /**
     * newThemeColor differs from newLiveTheme only by an extra COLOR. After THEME the set is bit 9
     * of word 9 (512) instead of the assignment bit, and that is where the two rules part after
     * their shared NEW THEME prefix.
     */
    public static final BitSet FOLLOW_THEME_in_newThemeColor7989 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,512L});
    public static final BitSet FOLLOW_COLOR_in_newThemeColor7991 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_newThemeColor7993 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    public static final BitSet FOLLOW_DIGIT_in_newThemeColor7995 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ICONS_TEXT_in_isIconsUsed8014 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    /**
     * The value after ICONS_TEXT must be bit 47 of word 8, not the DIGIT or CONSTANT bit, so
     * isIconsUsed takes a value of its own token type.
     */
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_isIconsUsed8016 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,140737488355328L});
    public static final BitSet FOLLOW_BOOLEANEXPR_in_isIconsUsed8018 = new BitSet(new long[]{2L});
    /**
     * iconPath, customizeIconType, customizeIconName and customizeIconTheme all begin with
     * ICON_TEXT and split on the second token. The second tokens are the assignment bit, bit 54 of
     * word 7, bit 31 of word 7 and bit 8 of word 9. Choosing among these four rules therefore
     * needs two tokens of lookahead.
     */
    public static final BitSet FOLLOW_ICON_TEXT_in_iconPath8038 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_iconPath8040 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_iconPath8042 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ICON_TEXT_in_customizeIconType8059 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,18014398509481984L});
    public static final BitSet FOLLOW_TYPE_in_customizeIconType8061 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_customizeIconType8063 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    public static final BitSet FOLLOW_DIGIT_in_customizeIconType8065 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ICON_TEXT_in_customizeIconName8084 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,2147483648L});
    public static final BitSet FOLLOW_NAME_TEXT_in_customizeIconName8086 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_customizeIconName8088 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_customizeIconName8090 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ICON_TEXT_in_customizeIconTheme8109 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,256L});
    public static final BitSet FOLLOW_THEME_in_customizeIconTheme8111 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_customizeIconTheme8113 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_customizeIconTheme8115 = new BitSet(new long[]{2L});
    /**
     * Every alternative of customAttr is followed by the same set. It holds the end-of-rule bit,
     * bit 21 of word 3, bit 11 of word 8, and 3776 in word 9, which is bits 6, 7, 9, 10 and 11.
     * That makes seven starter bits for eleven alternatives, because several attributes share a
     * first token. After any attribute another may follow in any order, or the rule may end.
     */
    public static final BitSet FOLLOW_screenWidth_in_customAttr8137 = new BitSet(new long[]{2L,0L,0L,2097152L,0L,0L,0L,0L,2048L,3776L});
    public static final BitSet FOLLOW_customizeLayout_in_customAttr8141 = new BitSet(new long[]{2L,0L,0L,2097152L,0L,0L,0L,0L,2048L,3776L});
    public static final BitSet FOLLOW_customizeTheme_in_customAttr8145 = new BitSet(new long[]{2L,0L,0L,2097152L,0L,0L,0L,0L,2048L,3776L});
    public static final BitSet FOLLOW_customizeLabel_in_customAttr8149 = new BitSet(new long[]{2L,0L,0L,2097152L,0L,0L,0L,0L,2048L,3776L});
    public static final BitSet FOLLOW_customizeColor_in_customAttr8153 = new BitSet(new long[]{2L,0L,0L,2097152L,0L,0L,0L,0L,2048L,3776L});
    public static final BitSet FOLLOW_newLiveTheme_in_customAttr8157 = new BitSet(new long[]{2L,0L,0L,2097152L,0L,0L,0L,0L,2048L,3776L});
    public static final BitSet FOLLOW_isIconsUsed_in_customAttr8161 = new BitSet(new long[]{2L,0L,0L,2097152L,0L,0L,0L,0L,2048L,3776L});
    public static final BitSet FOLLOW_newThemeColor_in_customAttr8165 = new BitSet(new long[]{2L,0L,0L,2097152L,0L,0L,0L,0L,2048L,3776L});
    public static final BitSet FOLLOW_customizeIconType_in_customAttr8169 = new BitSet(new long[]{2L,0L,0L,2097152L,0L,0L,0L,0L,2048L,3776L});
    public static final BitSet FOLLOW_customizeIconName_in_customAttr8173 = new BitSet(new long[]{2L,0L,0L,2097152L,0L,0L,0L,0L,2048L,3776L});
    public static final BitSet FOLLOW_customizeIconTheme_in_customAttr8177 = new BitSet(new long[]{2L,0L,0L,2097152L,0L,0L,0L,0L,2048L,3776L});
    public static final BitSet FOLLOW_CUSTOMIZE_in_customization8190 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * The block must hold at least one attribute, since this set lacks both the end-of-rule bit
     * and the closing bit. After customAttr only the closing bit is accepted, so the repetition
     * happens inside customAttr and not here.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_customization8192 = new BitSet(new long[]{0L,0L,0L,2097152L,0L,0L,0L,0L,2048L,3776L});
    public static final BitSet FOLLOW_customAttr_in_customization8194 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_customization8196 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_NAME_TEXT_in_profileName8215 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_profileName8218 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_profileName8221 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_TYPE_in_profileType8231 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    /**
     * This eleven-word array has 2L in word 10, not in word 0. That is token type 10*64+1 = 641,
     * an ordinary token and not the end-of-rule marker, so the meaning of a value depends entirely
     * on its position in the array.
     */
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_profileType8234 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,2L});
    public static final BitSet FOLLOW_PROFILETYPES_in_profileType8237 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_DESCRIPTION_in_profileDescription8247 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_profileDescription8250 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_profileDescription8253 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_PERMISSIONS_in_profilePermissions8267 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    /**
     * jsonExpr may begin with one of three tokens: bits 39 and 41 of word 8 (2748779069440 = 2^41
     * + 2^39) and the opening bit in word 9. The identical set comes before jsonExpr in fieldPerm
     * and templateContent.
     */
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_profilePermissions8270 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,2748779069440L,8796093022208L});
    public static final BitSet FOLLOW_jsonExpr_in_profilePermissions8273 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_set_in_enableProp8283 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ENABLED_in_moduleEnabled8314 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    /**
     * enableProp is read as a separated list. The opening set lists five starters: bits 12, 43 and
     * 52 of word 5, bit 49 of word 8, and bit 4 of word 10. After each enableProp the rule may end
     * or take bit 45 of word 9, the separator that the PARAMSEP entry names. After the separator
     * the same five starters are required again, so a trailing separator is rejected.
     */
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_moduleEnabled8317 = new BitSet(new long[]{0L,0L,0L,0L,0L,4512395720396800L,0L,0L,562949953421312L,0L,16L});
    public static final BitSet FOLLOW_enableProp_in_moduleEnabled8320 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,0L,0L,0L,35184372088832L});
    public static final BitSet FOLLOW_PARAMSEP_in_moduleEnabled8323 = new BitSet(new long[]{0L,0L,0L,0L,0L,4512395720396800L,0L,0L,562949953421312L,0L,16L});
    public static final BitSet FOLLOW_enableProp_in_moduleEnabled8326 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,0L,0L,0L,35184372088832L});
    public static final BitSet FOLLOW_componentName_in_fieldPerm8342 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,2748779069440L,8796093022208L});
    public static final BitSet FOLLOW_jsonExpr_in_fieldPerm8345 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FIELDPERMISSIONS_in_fieldPermissions8355 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * The opening brace is followed by the wide set widened in word 10 by 4096 (7881299348444030),
     * which is the CONSTANT bit. Each fieldPerm is followed by that set plus the closing bit, so
     * entries repeat and the block may not be empty. share, reportPermissions and
     * modulePermissions use this same widened pair.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_fieldPermissions8358 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_fieldPerm_in_fieldPermissions8361 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-334251408490497L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_fieldPermissions8364 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_componentName_in_reportPerm8376 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_reportPerm8379 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_reportPerm8381 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    /**
     * A report permission lists CONSTANT values inside braces. After each CONSTANT, word 9 is
     * 52776558133248, the separator bit 45 plus the closing bit 44. So the list needs at least one
     * value, takes separators between values, and ends at the brace.
     */
    public static final BitSet FOLLOW_CONSTANT_in_reportPerm8385 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,52776558133248L});
    public static final BitSet FOLLOW_PARAMSEP_in_reportPerm8388 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_reportPerm8392 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,52776558133248L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_reportPerm8396 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_REPORTPERMISSIONS_in_reportPermissions8407 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_reportPermissions8410 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_reportPerm_in_reportPermissions8413 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-334251408490497L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_reportPermissions8416 = new BitSet(new long[]{2L});
    /**
     * Each moduleAttr alternative is followed only by the end-of-rule set, so one call matches one
     * attribute. modulePerm does the repeating: its sets after the opening brace and after each
     * moduleAttr are equal, 224 in word 10 (bits 5, 6 and 7, one per attribute kind) plus the
     * closing bit. So the attribute list may also be empty.
     */
    public static final BitSet FOLLOW_moduleEnabled_in_moduleAttr8428 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_fieldPermissions_in_moduleAttr8432 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_reportPermissions_in_moduleAttr8436 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_componentName_in_modulePerm8449 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_modulePerm8452 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L,224L});
    public static final BitSet FOLLOW_moduleAttr_in_modulePerm8455 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L,224L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_modulePerm8458 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_MODULEPERMISSIONS_in_modulePermissions8469 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_modulePermissions8472 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_modulePerm_in_modulePermissions8475 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-334251408490497L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_modulePermissions8478 = new BitSet(new long[]{2L});
    /**
     * After a name, type, description or permissions entry, profileAttr may end or continue with
     * any of five starters. In word 7 these are 18014400657031168 = 2^54 + 2^31 + 2^16, and in
     * word 10 the value 12 gives bits 2 and 3. After modulePermissions only the end-of-rule bit is
     * allowed, so nothing can follow a module permissions block within one profileAttr.
     */
    public static final BitSet FOLLOW_profileName_in_profileAttr8490 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,0L,18014400657031168L,0L,0L,12L});
    public static final BitSet FOLLOW_profileType_in_profileAttr8494 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,0L,18014400657031168L,0L,0L,12L});
    public static final BitSet FOLLOW_profileDescription_in_profileAttr8498 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,0L,18014400657031168L,0L,0L,12L});
    public static final BitSet FOLLOW_profilePermissions_in_profileAttr8502 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,0L,18014400657031168L,0L,0L,12L});
    public static final BitSet FOLLOW_modulePermissions_in_profileAttr8506 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_componentName_in_profile8517 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * The opening brace admits the same five starters without the end-of-rule bit, so a profile
     * must hold at least one attribute. After profileAttr only the closing bit is accepted.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_profile8520 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,18014400657031168L,0L,0L,12L});
    public static final BitSet FOLLOW_profileAttr_in_profile8523 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_profile8525 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_SHARE_SETTINGS_in_share8537 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_share8540 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_profile_in_share8543 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-334251408490497L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_share8546 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_TIME_TEXT_in_validationTime8560 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    /**
     * validationTime accepts one of two tokens after the assignment, bits 12 and 13 of word 10
     * (12288). The first of these is the CONSTANT bit, and the set entry that follows matches
     * either one.
     */
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_validationTime8563 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,12288L});
    public static final BitSet FOLLOW_set_in_validationTime8566 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_START_in_startMessage8582 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,4503599627370496L});
    public static final BitSet FOLLOW_MESSAGE_in_startMessage8585 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_startMessage8588 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_startMessage8591 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_EXPIRATION_in_endMessage8601 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,4503599627370496L});
    public static final BitSet FOLLOW_MESSAGE_in_endMessage8604 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_endMessage8607 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_endMessage8610 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_START_in_startTimeDefinition8620 = new BitSet(new long[]{0L,0L,0L,0L,549755813888L});
    public static final BitSet FOLLOW_TIME_TEXT_in_startTimeDefinition8622 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * startTimeDefinition requires validationTime right after its opening brace, since only bit 39
     * of word 4 is accepted. After the time either startMessage (bit 2 of word 7) or the closing
     * bit may come. So the message is optional, but if present it must follow the time.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_startTimeDefinition8624 = new BitSet(new long[]{0L,0L,0L,0L,549755813888L});
    public static final BitSet FOLLOW_validationTime_in_startTimeDefinition8629 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,4L,0L,17592186044416L});
    public static final BitSet FOLLOW_startMessage_in_startTimeDefinition8635 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_startTimeDefinition8639 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_END_in_endTimeDefinition8660 = new BitSet(new long[]{0L,0L,0L,0L,549755813888L});
    public static final BitSet FOLLOW_TIME_TEXT_in_endTimeDefinition8662 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_endTimeDefinition8664 = new BitSet(new long[]{0L,0L,0L,0L,549755813888L});
    /**
     * endTimeDefinition has the same shape, with bit 7 of word 6 (128) standing for the optional
     * endMessage after the time.
     */
    public static final BitSet FOLLOW_validationTime_in_endTimeDefinition8669 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,128L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_endMessage_in_endTimeDefinition8675 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_endTimeDefinition8679 = new BitSet(new long[]{2L});
    /**
     * allowedCount is a fixed ALLOWED COUNT_FUNC ASSIGNMENT_OPERATOR DIGIT sequence. In each of
     * the three entry-limit rules it is required first, since only bit 4 of word 6 is allowed
     * after the brace. exceedMessage, bit 5 of word 6, is optional after it.
     */
    public static final BitSet FOLLOW_ALLOWED_in_allowedCount8700 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,67108864L});
    public static final BitSet FOLLOW_COUNT_FUNC_in_allowedCount8702 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_allowedCount8704 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    public static final BitSet FOLLOW_DIGIT_in_allowedCount8706 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_EXCEED_in_exceedMessage8724 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,4503599627370496L});
    public static final BitSet FOLLOW_MESSAGE_in_exceedMessage8727 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_exceedMessage8730 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_exceedMessage8733 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_TOTAL_in_totalEntriesDefinition8743 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_ENTRIES_in_totalEntriesDefinition8745 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_totalEntriesDefinition8747 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,16L});
    public static final BitSet FOLLOW_allowedCount_in_totalEntriesDefinition8752 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,32L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_exceedMessage_in_totalEntriesDefinition8758 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_totalEntriesDefinition8762 = new BitSet(new long[]{2L});
    /**
     * entriesPerUserDefinition and entriesPerIPDefinition share ENTRIES PER and separate only on
     * the third token: bit 30 of word 5 here versus bit 6 of word 6 in the IP rule. Choosing
     * between the two therefore needs three tokens of lookahead.
     */
    public static final BitSet FOLLOW_ENTRIES_in_entriesPerUserDefinition8783 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,131072L});
    public static final BitSet FOLLOW_PER_in_entriesPerUserDefinition8785 = new BitSet(new long[]{0L,0L,0L,0L,0L,1073741824L});
    public static final BitSet FOLLOW_USER_in_entriesPerUserDefinition8787 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_entriesPerUserDefinition8789 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,16L});
    public static final BitSet FOLLOW_allowedCount_in_entriesPerUserDefinition8794 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,32L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_exceedMessage_in_entriesPerUserDefinition8800 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_entriesPerUserDefinition8804 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ENTRIES_in_entriesPerIPDefinition8825 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,131072L});
    public static final BitSet FOLLOW_PER_in_entriesPerIPDefinition8827 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,64L});
    public static final BitSet FOLLOW_IP_in_entriesPerIPDefinition8829 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_entriesPerIPDefinition8831 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,16L});
    public static final BitSet FOLLOW_allowedCount_in_entriesPerIPDefinition8836 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,32L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_exceedMessage_in_entriesPerIPDefinition8842 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_entriesPerIPDefinition8846 = new BitSet(new long[]{2L});
    /**
     * Every formPropertiesAttr alternative is followed by the end-of-rule bit plus six starters:
     * bit 49 of word 6, bits 2, 3 and 59 of word 7 (576460752303423500 = 2^59 + 12), and bits 12
     * and 31 of word 8 (2147487744). That is six bits for seven alternatives. Both entries rules
     * begin with the bit FOLLOW_TOTAL_in_totalEntriesDefinition8743 holds alone, so one bit serves
     * two alternatives.
     */
    public static final BitSet FOLLOW_formCaptcha_in_formPropertiesAttr8868 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,562949953421312L,576460752303423500L,2147487744L});
    public static final BitSet FOLLOW_fieldAlignment_in_formPropertiesAttr8872 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,562949953421312L,576460752303423500L,2147487744L});
    public static final BitSet FOLLOW_startTimeDefinition_in_formPropertiesAttr8876 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,562949953421312L,576460752303423500L,2147487744L});
    public static final BitSet FOLLOW_endTimeDefinition_in_formPropertiesAttr8880 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,562949953421312L,576460752303423500L,2147487744L});
    public static final BitSet FOLLOW_totalEntriesDefinition_in_formPropertiesAttr8884 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,562949953421312L,576460752303423500L,2147487744L});
    public static final BitSet FOLLOW_entriesPerUserDefinition_in_formPropertiesAttr8888 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,562949953421312L,576460752303423500L,2147487744L});
    public static final BitSet FOLLOW_entriesPerIPDefinition_in_formPropertiesAttr8892 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,562949953421312L,576460752303423500L,2147487744L});
    public static final BitSet FOLLOW_PROPERTIES_in_formProperties8904 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * The set after the opening brace is the formPropertiesAttr set without the end-of-rule bit,
     * so at least one property is required. After formPropertiesAttr only the closing bit is
     * accepted, because the repeating happens inside formPropertiesAttr.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_formProperties8906 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,562949953421312L,576460752303423500L,2147487744L});
    public static final BitSet FOLLOW_formPropertiesAttr_in_formProperties8908 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_formProperties8910 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_CONTENT_TEXT_in_templateContent8929 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_templateContent8932 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,2748779069440L,8796093022208L});
    public static final BitSet FOLLOW_jsonExpr_in_templateContent8935 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_templateContent_in_templateAttr8946 = new BitSet(new long[]{2L});
    /**
     * After the template id either the AS bit (bit 59 of word 8) or the opening bit may come, so
     * the AS CONSTANT label is optional. In task, approcess and rule, the set after the id holds
     * only the AS bit, which makes the label mandatory there.
     */
    public static final BitSet FOLLOW_id_in_template8959 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,576460752303423488L,8796093022208L});
    public static final BitSet FOLLOW_AS_in_template8962 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_template8966 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * Inside the braces, word 9 is 17592202821632, the closing bit plus bit 24 (16777216) that
     * starts templateAttr. So the block may be empty or hold one templateAttr.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_template8970 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592202821632L});
    public static final BitSet FOLLOW_templateAttr_in_template8975 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_template8979 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_RECORD_TEXT_in_recordSummary9019 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    public static final BitSet FOLLOW_SUMMARY_in_recordSummary9021 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * recordSummary needs at least one template, because the set after the opening brace is the
     * plain wide set. Each template is followed by the wide set plus the closing bit.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_recordSummary9023 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_template_in_recordSummary9028 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-334251408490497L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_recordSummary9032 = new BitSet(new long[]{2L});
    /**
     * execute_prop is a single-token set match. FOLLOW_COLON_in_ruleattr_executeon10285 lists its
     * three admissible tokens: bit 47 of word 4, and bits 51 and 57 of word 5.
     */
    public static final BitSet FOLLOW_set_in_execute_prop9052 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FIELDS_TEXT_in_fieldtasksattr9072 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_fieldtasksattr9074 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,2199023255552L});
    public static final BitSet FOLLOW_SQBRACE_OPEN_in_fieldtasksattr9076 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    /**
     * The square-bracket list needs at least one id, since the set after SQBRACE_OPEN is the plain
     * wide set. Each id is followed by 39582418599936 in word 9, which is the separator bit 45
     * plus bit 42, the bit that comes before SQBRACE_CLOSE. approcess_tasks differs on exactly
     * that point.
     */
    public static final BitSet FOLLOW_id_in_fieldtasksattr9080 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,39582418599936L});
    public static final BitSet FOLLOW_PARAMSEP_in_fieldtasksattr9083 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_id_in_fieldtasksattr9087 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,39582418599936L});
    public static final BitSet FOLLOW_SQBRACE_CLOSE_in_fieldtasksattr9091 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_MESSAGE_in_successmsgtaskattr9111 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    /**
     * The set before an expression is another sixteen-word array. It differs from the wide set in
     * words 8, 9 and 10, for example -26388312621057 against -170424335859713 in word 8. It recurs
     * unchanged before every expression in the task attribute rules, and before mapKeyValPair in
     * setvaluetaskattr.
     */
    public static final BitSet FOLLOW_COLON_in_successmsgtaskattr9113 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_expression_in_successmsgtaskattr9117 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_URL_TEXT_in_urlredirtaskattr9136 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_urlredirtaskattr9138 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_expression_in_urlredirtaskattr9142 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_CONNECTION_in_smstaskattr9161 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,2147483648L});
    public static final BitSet FOLLOW_NAME_TEXT_in_smstaskattr9163 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_smstaskattr9165 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_smstaskattr9169 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,8192L});
    public static final BitSet FOLLOW_TO_TEXT_in_smstaskattr9171 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    /**
     * booleanExpression has its own variant of that array. Word 7 ends in 585 instead of 586, one
     * more bit (bit 0), and word 9 is larger by 17179869184, bit 34. The same array comes before
     * every booleanExpression here, including those after the CONDITION entries of approval_cond,
     * ruleattr_cond and report_cond.
     */
    public static final BitSet FOLLOW_COLON_in_smstaskattr9173 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109585L,-26388312621057L,-59318338060289L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    /**
     * After each booleanExpression the rule accepts either the separator bit of word 9 or bit 52
     * of word 7. So the recipient list repeats until MESSAGE, whose COLON is then followed by the
     * expression set.
     */
    public static final BitSet FOLLOW_booleanExpression_in_smstaskattr9177 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,4503599627370496L,0L,35184372088832L});
    public static final BitSet FOLLOW_PARAMSEP_in_smstaskattr9180 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109585L,-26388312621057L,-59318338060289L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_booleanExpression_in_smstaskattr9184 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,4503599627370496L,0L,35184372088832L});
    public static final BitSet FOLLOW_MESSAGE_in_smstaskattr9188 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_smstaskattr9190 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_expression_in_smstaskattr9194 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_VALUES_TEXT_in_setvaluetaskattr9232 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_setvaluetaskattr9234 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_setvaluetaskattr9236 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_mapKeyValPair_in_setvaluetaskattr9240 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,52776558133248L});
    public static final BitSet FOLLOW_PARAMSEP_in_setvaluetaskattr9243 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_mapKeyValPair_in_setvaluetaskattr9247 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,52776558133248L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_setvaluetaskattr9251 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_ACTION_TEXT_in_connecttaskattr9275 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_connecttaskattr9277 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    /**
     * Long.MIN_VALUE has only bit 63 set, so this ten-word array admits exactly one token, type
     * 9*64+63 = 639. The negative literal is just that sign bit written out.
     */
    public static final BitSet FOLLOW_expression_in_connecttaskattr9281 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,Long.MIN_VALUE});
    public static final BitSet FOLLOW_ITEM_in_connecttaskattr9283 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,2147483648L});
    public static final BitSet FOLLOW_NAME_TEXT_in_connecttaskattr9285 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_connecttaskattr9287 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    /**
     * connecttaskattr is a strict chain. Each expression is followed by exactly one bit, either
     * bit 29 of word 4 or bit 52 of word 7, and the last expression by the end-of-rule bit. Each
     * RECORD_TEXT entry carries a different single bit, so the keyword after it is fixed by
     * position.
     */
    public static final BitSet FOLLOW_expression_in_connecttaskattr9291 = new BitSet(new long[]{0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_RECORD_TEXT_in_connecttaskattr9293 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,2147483648L});
    public static final BitSet FOLLOW_TITLE_in_connecttaskattr9295 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_connecttaskattr9297 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_expression_in_connecttaskattr9301 = new BitSet(new long[]{0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_RECORD_TEXT_in_connecttaskattr9303 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,65536L});
    public static final BitSet FOLLOW_DESCRIPTION_in_connecttaskattr9305 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_connecttaskattr9307 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_expression_in_connecttaskattr9311 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,4503599627370496L});
    public static final BitSet FOLLOW_MESSAGE_in_connecttaskattr9313 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_connecttaskattr9315 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_expression_in_connecttaskattr9319 = new BitSet(new long[]{0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_RECORD_TEXT_in_connecttaskattr9321 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    public static final BitSet FOLLOW_SUMMARY_in_connecttaskattr9323 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_connecttaskattr9325 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_expression_in_connecttaskattr9329 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_SENDER_in_pushtaskattr9388 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,18014398509481984L});
    public static final BitSet FOLLOW_TYPE_in_pushtaskattr9390 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_pushtaskattr9392 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_expression_in_pushtaskattr9396 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,8192L});
    public static final BitSet FOLLOW_TO_TEXT_in_pushtaskattr9398 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_pushtaskattr9400 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109585L,-26388312621057L,-59318338060289L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    /**
     * In pushtaskattr the recipient list ends at TITLE rather than MESSAGE. After each
     * booleanExpression the set pairs the separator bit with bit 31 of word 6.
     */
    public static final BitSet FOLLOW_booleanExpression_in_pushtaskattr9404 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,2147483648L,0L,0L,35184372088832L});
    public static final BitSet FOLLOW_PARAMSEP_in_pushtaskattr9407 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109585L,-26388312621057L,-59318338060289L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_booleanExpression_in_pushtaskattr9411 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,2147483648L,0L,0L,35184372088832L});
    public static final BitSet FOLLOW_TITLE_in_pushtaskattr9415 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_pushtaskattr9417 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_expression_in_pushtaskattr9421 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,4503599627370496L});
    public static final BitSet FOLLOW_MESSAGE_in_pushtaskattr9423 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_pushtaskattr9425 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_expression_in_pushtaskattr9429 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,562949953421312L});
    public static final BitSet FOLLOW_VIEW_TEXT_in_pushtaskattr9431 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_pushtaskattr9433 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-26388312621057L,-59335517929473L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_expression_in_pushtaskattr9437 = new BitSet(new long[]{2L});
    /**
     * tasktype is a one-token set match. FOLLOW_COLON_in_task9610 lists the admissible tokens
     * across word 4 and word 6, where 6656 in word 6 is bits 9, 11 and 12.
     */
    public static final BitSet FOLLOW_set_in_tasktype9488 = new BitSet(new long[]{2L});
    /**
     * Each taskconfig alternative ends the rule, so one call reads one config.
     * FOLLOW_successmsgtaskattr_in_synpred461_ApplicationParser9561 and
     * FOLLOW_sendmailContent_in_synpred463_ApplicationParser9569 share the name suffixes of two of
     * these eight call sites.
     */
    public static final BitSet FOLLOW_fieldtasksattr_in_taskconfig9557 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_successmsgtaskattr_in_taskconfig9561 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_urlredirtaskattr_in_taskconfig9565 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_sendmailContent_in_taskconfig9569 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_smstaskattr_in_taskconfig9573 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_setvaluetaskattr_in_taskconfig9577 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_connecttaskattr_in_taskconfig9581 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_pushtaskattr_in_taskconfig9585 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_id_in_task9598 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,576460752303423488L});
    public static final BitSet FOLLOW_AS_in_task9600 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_task9604 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_task9606 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,18014398509481984L});
    public static final BitSet FOLLOW_TYPE_in_task9608 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_task9610 = new BitSet(new long[]{0L,0L,0L,0L,8970888982745317376L,0L,6656L});
    /**
     * After tasktype the set spreads starters over words 4 to 9 and has no closing bit, so a task
     * must contain one taskconfig. After that config only the closing bit is allowed.
     */
    public static final BitSet FOLLOW_tasktype_in_task9615 = new BitSet(new long[]{0L,0L,0L,0L,36028797027352576L,562967133290496L,3377699720560640L,17732923532771328L,281474976718848L,16777216L});
    public static final BitSet FOLLOW_taskconfig_in_task9619 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_task9621 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_TASKS_TEXT_in_tasks9656 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * tasks opens with the plain wide set, so at least one task is required. Both task entries use
     * the wide set plus the closing bit. The same array appears under two suffixes because the
     * first task and each later task are separate call sites.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_tasks9658 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_task_in_tasks9662 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-334251408490497L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_task_in_tasks9667 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-334251408490497L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_tasks9671 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_set_in_approvalstatus9691 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_STATUS_TEXT_in_approval_status9707 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    /**
     * Approval and rule statuses use the same two-token set after their COLON: bits 21 and 22 of
     * word 8 (6291456).
     */
    public static final BitSet FOLLOW_COLON_in_approval_status9709 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,6291456L});
    public static final BitSet FOLLOW_approvalstatus_in_approval_status9713 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_CONDITION_in_approval_cond9732 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_approval_cond9734 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109585L,-26388312621057L,-59318338060289L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_booleanExpression_in_approval_cond9738 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_APRECORDSTATUS_TEXT_in_approval_record_status9757 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_approval_record_status9759 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_approval_record_status9763 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_TASKS_TEXT_in_approcess_tasks9782 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_approcess_tasks9784 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,2199023255552L});
    /**
     * Unlike fieldtasksattr and ruleattr_tasks, the set after SQBRACE_OPEN here is the wide set
     * plus bit 42 of word 9 (-347445548023809, larger by 4398046511104). So an empty bracket pair
     * is accepted here, while those two lists need at least one id.
     */
    public static final BitSet FOLLOW_SQBRACE_OPEN_in_approcess_tasks9786 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-347445548023809L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_id_in_approcess_tasks9791 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,39582418599936L});
    public static final BitSet FOLLOW_PARAMSEP_in_approcess_tasks9794 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_id_in_approcess_tasks9798 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,39582418599936L});
    public static final BitSet FOLLOW_SQBRACE_CLOSE_in_approcess_tasks9804 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_APRECALL_TEXT_in_aprecall9827 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,576460752303423488L});
    public static final BitSet FOLLOW_AS_in_aprecall9830 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_aprecall9835 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
    /**
     * aprecall allows zero or one approcess_tasks. After OPEN_BRACE either bit 44 of word 4 (the
     * TASKS_TEXT starter) or bit 36 of word 9 (the bit before CLOSE_BRACE) may come, and after
     * approcess_tasks only bit 36 is allowed.
     */
    public static final BitSet FOLLOW_OPEN_BRACE_in_aprecall9837 = new BitSet(new long[]{0L,0L,0L,0L,17592186044416L,0L,0L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_approcess_tasks_in_aprecall9843 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_aprecall9847 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_APSTEP_TEXT_in_apstep9858 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_apstep9860 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_apstep9864 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_APPROVER_TYPE_TEXT_in_approver_type9883 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_approver_type9886 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_approver_type9891 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_APPROVERS_TEXT_in_approvers9901 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_approvers9903 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,2199023255552L});
    public static final BitSet FOLLOW_SQBRACE_OPEN_in_approvers9905 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_approvers9909 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,39582418599936L});
    public static final BitSet FOLLOW_PARAMSEP_in_approvers9912 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_approvers9916 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,39582418599936L});
    public static final BitSet FOLLOW_SQBRACE_CLOSE_in_approvers9920 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_APAPPROVE_TEXT_in_ap_approve_config9940 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,576460752303423488L});
    public static final BitSet FOLLOW_AS_in_ap_approve_config9942 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_ap_approve_config9946 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
    public static final BitSet FOLLOW_OPEN_BRACE_in_ap_approve_config9948 = new BitSet(new long[]{0L,0L,0L,0L,17592186044416L,0L,0L,0L,0L,68719476736L});
    /**
     * ap_approve_config and ap_denial_config keep the bit-44 starter in the set after
     * approcess_tasks, so unlike aprecall they accept several task lists in a row before
     * CLOSE_BRACE.
     */
    public static final BitSet FOLLOW_approcess_tasks_in_ap_approve_config9953 = new BitSet(new long[]{0L,0L,0L,0L,17592186044416L,0L,0L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_ap_approve_config9957 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_APDENIAL_TEXT_in_ap_denial_config9983 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,576460752303423488L});
    public static final BitSet FOLLOW_AS_in_ap_denial_config9985 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_ap_denial_config9989 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
    public static final BitSet FOLLOW_OPEN_BRACE_in_ap_denial_config9991 = new BitSet(new long[]{0L,0L,0L,0L,17592186044416L,0L,0L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_approcess_tasks_in_ap_denial_config9996 = new BitSet(new long[]{0L,0L,0L,0L,17592186044416L,0L,0L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_ap_denial_config10000 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_APSTEP_TEXT_in_step_config10023 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_step_config10025 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,1073741824L});
    public static final BitSet FOLLOW_DIGIT_in_step_config10029 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
    /**
     * Inside step_config each set holds one bit of word 5 (2^21, then 2^22, 2^18 and 2^19), and
     * the last holds only bit 36 of word 9. So approver_type, approvers, ap_approve_config and
     * ap_denial_config are all required, in exactly that order.
     */
    public static final BitSet FOLLOW_OPEN_BRACE_in_step_config10031 = new BitSet(new long[]{0L,0L,0L,0L,0L,2097152L});
    public static final BitSet FOLLOW_approver_type_in_step_config10036 = new BitSet(new long[]{0L,0L,0L,0L,0L,4194304L});
    public static final BitSet FOLLOW_approvers_in_step_config10040 = new BitSet(new long[]{0L,0L,0L,0L,0L,262144L});
    public static final BitSet FOLLOW_ap_approve_config_in_step_config10044 = new BitSet(new long[]{0L,0L,0L,0L,0L,524288L});
    public static final BitSet FOLLOW_ap_denial_config_in_step_config10048 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_step_config10051 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_APSTEPS_TEXT_in_apsteps10074 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * apsteps needs at least one step_config, since only bit 17 of word 5 follows the opening
     * brace. Steps repeat because the set after each step_config adds the closing bit. apstep, a
     * different rule, also starts with APSTEP_TEXT but continues COLON CONSTANT instead of COLON
     * DIGIT OPEN_BRACE.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_apsteps10076 = new BitSet(new long[]{0L,0L,0L,0L,0L,131072L});
    public static final BitSet FOLLOW_step_config_in_apsteps10081 = new BitSet(new long[]{0L,0L,0L,0L,0L,131072L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_apsteps10085 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_id_in_approcess10107 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,576460752303423488L});
    public static final BitSet FOLLOW_AS_in_approcess10109 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_approcess10113 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * The approval attributes have five starters. Two are bits 45 and 63 of word 4, since the
     * negative literal is the sign bit plus 2^45. The other three are bits 16, 20 and 23 of word 5
     * (9502720). Neither the opening set nor the sets after the first four attributes contain the
     * closing bit, and after apsteps only the closing bit remains. So a body must include apsteps,
     * and apsteps must come last.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_approcess10115 = new BitSet(new long[]{0L,0L,0L,0L,-9223336852482686976L,9502720L});
    public static final BitSet FOLLOW_approval_status_in_approcess10120 = new BitSet(new long[]{0L,0L,0L,0L,-9223336852482686976L,9502720L});
    public static final BitSet FOLLOW_approval_cond_in_approcess10126 = new BitSet(new long[]{0L,0L,0L,0L,-9223336852482686976L,9502720L});
    public static final BitSet FOLLOW_approval_record_status_in_approcess10132 = new BitSet(new long[]{0L,0L,0L,0L,-9223336852482686976L,9502720L});
    public static final BitSet FOLLOW_aprecall_in_approcess10138 = new BitSet(new long[]{0L,0L,0L,0L,-9223336852482686976L,9502720L});
    public static final BitSet FOLLOW_apsteps_in_approcess10144 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_approcess10146 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_APPROCESS_TEXT_in_approcesslist10176 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * Unlike tasks and rules, the set after this opening brace already contains the closing bit
     * (word 9 -334251408490497), so an empty approcesslist is accepted. Both approcess entries use
     * the same array under different suffixes.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_approcesslist10178 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-334251408490497L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_approcess_in_approcesslist10183 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-334251408490497L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_approcess_in_approcesslist10188 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-334251408490497L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_approcesslist10194 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_set_in_rulestatus10217 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_DESCRIPTION_in_ruleattr_desc10233 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ruleattr_desc10235 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_ruleattr_desc10239 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_CONDITION_in_ruleattr_cond10258 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ruleattr_cond10260 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109585L,-26388312621057L,-59318338060289L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_booleanExpression_in_ruleattr_cond10264 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_EXECUTEON_in_ruleattr_executeon10283 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    /**
     * After the COLON of ruleattr_executeon three tokens are possible: bit 47 of word 4, and bits
     * 51 and 57 of word 5 (146366987889541120 = 2^57 + 2^51).
     */
    public static final BitSet FOLLOW_COLON_in_ruleattr_executeon10285 = new BitSet(new long[]{0L,0L,0L,0L,140737488355328L,146366987889541120L});
    public static final BitSet FOLLOW_execute_prop_in_ruleattr_executeon10289 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_TASKS_TEXT_in_ruleattr_tasks10308 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ruleattr_tasks10310 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,2199023255552L});
    public static final BitSet FOLLOW_SQBRACE_OPEN_in_ruleattr_tasks10312 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_id_in_ruleattr_tasks10316 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,39582418599936L});
    public static final BitSet FOLLOW_PARAMSEP_in_ruleattr_tasks10319 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_id_in_ruleattr_tasks10323 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,39582418599936L});
    public static final BitSet FOLLOW_SQBRACE_CLOSE_in_ruleattr_tasks10327 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_STATUS_TEXT_in_ruleattr_status10347 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,70368744177664L});
    public static final BitSet FOLLOW_COLON_in_ruleattr_status10349 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,6291456L});
    public static final BitSet FOLLOW_rulestatus_in_ruleattr_status10353 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_id_in_rule10374 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,576460752303423488L});
    public static final BitSet FOLLOW_AS_in_rule10376 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_rule10380 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * Rule attributes have five starters: bits 44, 45, 46 and 63 of word 4, and bit 16 of word 7.
     * The opening set lacks the closing bit, so a rule body cannot be empty. Every set after an
     * attribute adds the closing bit, so attributes may come in any order and repeat until the
     * brace.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_rule10382 = new BitSet(new long[]{0L,0L,0L,0L,-9223248891552464896L,0L,0L,65536L});
    public static final BitSet FOLLOW_ruleattr_desc_in_rule10388 = new BitSet(new long[]{0L,0L,0L,0L,-9223248891552464896L,0L,0L,65536L,0L,17592186044416L});
    public static final BitSet FOLLOW_ruleattr_cond_in_rule10394 = new BitSet(new long[]{0L,0L,0L,0L,-9223248891552464896L,0L,0L,65536L,0L,17592186044416L});
    public static final BitSet FOLLOW_ruleattr_executeon_in_rule10400 = new BitSet(new long[]{0L,0L,0L,0L,-9223248891552464896L,0L,0L,65536L,0L,17592186044416L});
    public static final BitSet FOLLOW_ruleattr_tasks_in_rule10406 = new BitSet(new long[]{0L,0L,0L,0L,-9223248891552464896L,0L,0L,65536L,0L,17592186044416L});
    public static final BitSet FOLLOW_ruleattr_status_in_rule10412 = new BitSet(new long[]{0L,0L,0L,0L,-9223248891552464896L,0L,0L,65536L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_rule10417 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_RULES_TEXT_in_rules10446 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_rules10448 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_rule_in_rules10453 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-334251408490497L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_rule_in_rules10458 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-334251408490497L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_rules10462 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_AUTOMATION_TEXT_in_automation10482 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * automation fixes an order. tasks is mandatory, since only bit 44 of word 4 is allowed after
     * the opening brace. rules (bit 43 of word 4) may follow tasks, and approcesslist (bit 15 of
     * word 5) may come last. After rules the rules bit is gone, so rules cannot appear twice at
     * this level.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_automation10484 = new BitSet(new long[]{0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_tasks_in_automation10488 = new BitSet(new long[]{0L,0L,0L,0L,8796093022208L,32768L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_rules_in_automation10493 = new BitSet(new long[]{0L,0L,0L,0L,0L,32768L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_approcesslist_in_automation10500 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_automation10504 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_CONDITION_in_report_cond10532 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_report_cond10534 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109585L,-26388312621057L,-59318338060289L,7881299348452222L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_booleanExpression_in_report_cond10538 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FIELDS_TEXT_in_report_fields10557 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_report_fields10559 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,2199023255552L});
    /**
     * report_fields takes viewColumnName entries after SQBRACE_OPEN, using the CONSTANT-widened
     * wide set. Each entry is followed by separator bit 45 or bit 42 of word 9, and at least one
     * entry is required. report_cond, report_fields and report_format use ASSIGNMENT_OPERATOR
     * where the task rules use COLON.
     */
    public static final BitSet FOLLOW_SQBRACE_OPEN_in_report_fields10561 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_viewColumnName_in_report_fields10565 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,39582418599936L});
    public static final BitSet FOLLOW_PARAMSEP_in_report_fields10568 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_viewColumnName_in_report_fields10572 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,39582418599936L});
    public static final BitSet FOLLOW_SQBRACE_CLOSE_in_report_fields10576 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_FORMAT_in_report_format10596 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_report_format10598 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    public static final BitSet FOLLOW_CONSTANT_in_report_format10602 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_CONSTANT_in_conFormatOpt10623 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8796093022208L});
    /**
     * Inside each option block there are three starters: bit 45 of word 3, bit 45 of word 4 and
     * bit 50 of word 6. They stay available after report_cond and report_fields. After
     * report_format only the closing bit is accepted, so report_format must come last, and the
     * block cannot close without it.
     */
    public static final BitSet FOLLOW_FLOWERBRACE_OPEN_in_conFormatOpt10625 = new BitSet(new long[]{0L,0L,0L,35184372088832L,35184372088832L,0L,1125899906842624L});
    public static final BitSet FOLLOW_report_cond_in_conFormatOpt10630 = new BitSet(new long[]{0L,0L,0L,35184372088832L,35184372088832L,0L,1125899906842624L});
    public static final BitSet FOLLOW_report_fields_in_conFormatOpt10637 = new BitSet(new long[]{0L,0L,0L,35184372088832L,35184372088832L,0L,1125899906842624L});
    public static final BitSet FOLLOW_report_format_in_conFormatOpt10643 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_FLOWERBRACE_CLOSE_in_conFormatOpt10645 = new BitSet(new long[]{2L});
    /**
     * Word 5 holds 2L here, which is bit 1, token type 5*64+1 = 321. It is an ordinary token that
     * only looks like the end-of-rule value because it sits in word 5.
     */
    public static final BitSet FOLLOW_CONDITIONAL_TEXT_in_conditionalFormat10666 = new BitSet(new long[]{0L,0L,0L,0L,0L,2L});
    public static final BitSet FOLLOW_FORMATTING_TEXT_in_conditionalFormat10668 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
    public static final BitSet FOLLOW_OPEN_BRACE_in_conditionalFormat10670 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,0L,4096L});
    /**
     * conditionalFormat needs at least one conFormatOpt, since only the CONSTANT bit, 4096 in word
     * 10, follows OPEN_BRACE. Each option may then be followed by another CONSTANT-led option or
     * by bit 36 of word 9 before CLOSE_BRACE.
     */
    public static final BitSet FOLLOW_conFormatOpt_in_conditionalFormat10674 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,68719476736L,4096L});
    public static final BitSet FOLLOW_conFormatOpt_in_conditionalFormat10679 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,68719476736L,4096L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_conditionalFormat10683 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_RELATEDGROUPS_TEXT_in_relatedGroups10703 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
    /**
     * relatedGroups repeats relatedGroup, each starting with bit 2 of word 5, until bit 36 of word
     * 9. Because the opening set lacks bit 36, at least one group is required.
     */
    public static final BitSet FOLLOW_OPEN_BRACE_in_relatedGroups10705 = new BitSet(new long[]{0L,0L,0L,0L,0L,4L});
    public static final BitSet FOLLOW_relatedGroup_in_relatedGroups10709 = new BitSet(new long[]{0L,0L,0L,0L,0L,4L,0L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_relatedGroup_in_relatedGroups10714 = new BitSet(new long[]{0L,0L,0L,0L,0L,4L,0L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_relatedGroups10718 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_RELATEDGROUP_TEXT_in_relatedGroup10738 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_componentName_in_relatedGroup10742 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
    /**
     * The set after OPEN_BRACE has four bits, bits 3 and 5 of word 5 and bits 31 and 48 of word 6,
     * and no closing bit, so a group holds at least one entry. After relatedList or
     * customRelatedList bit 36 of word 9 joins the set. FOLLOW_relatedList_in_relatedGroup10767
     * narrows to bit 3 of word 5 plus bit 36, so only another relatedList may follow it.
     */
    public static final BitSet FOLLOW_OPEN_BRACE_in_relatedGroup10744 = new BitSet(new long[]{0L,0L,0L,0L,0L,40L,281477124194304L});
    public static final BitSet FOLLOW_viewDisplayName_in_relatedGroup10748 = new BitSet(new long[]{0L,0L,0L,0L,0L,40L,281477124194304L});
    public static final BitSet FOLLOW_relatedList_in_relatedGroup10754 = new BitSet(new long[]{0L,0L,0L,0L,0L,40L,281477124194304L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_customRelatedList_in_relatedGroup10760 = new BitSet(new long[]{0L,0L,0L,0L,0L,40L,281477124194304L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_relatedList_in_relatedGroup10767 = new BitSet(new long[]{0L,0L,0L,0L,0L,8L,0L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_relatedGroup10771 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_RELATEDLIST_TEXT_in_relatedList10805 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_componentName_in_relatedList10809 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
    /**
     * relatedList has a fixed order. An optional viewDisplayName comes first, then BASED ON
     * FIELD_TEXT viewColumnName, then SHOW ALL ROWS FROM componentName, and then a braced list of
     * columns.
     */
    public static final BitSet FOLLOW_OPEN_BRACE_in_relatedList10811 = new BitSet(new long[]{0L,0L,0L,0L,0L,288230376151711744L,281477124194304L});
    public static final BitSet FOLLOW_viewDisplayName_in_relatedList10815 = new BitSet(new long[]{0L,0L,0L,0L,0L,288230376151711744L});
    public static final BitSet FOLLOW_BASED_in_relatedList10818 = new BitSet(new long[]{0L,0L,0L,0L,0L,1125899906842624L});
    public static final BitSet FOLLOW_ON_in_relatedList10820 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,562949953421312L});
    public static final BitSet FOLLOW_FIELD_TEXT_in_relatedList10822 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_viewColumnName_in_relatedList10826 = new BitSet(new long[]{0L,0L,0L,0L,0L,4398046511104L});
    public static final BitSet FOLLOW_SHOW_in_relatedList10828 = new BitSet(new long[]{0L,0L,0L,0L,0L,34359738368L});
    public static final BitSet FOLLOW_ALL_in_relatedList10830 = new BitSet(new long[]{0L,0L,0L,0L,0L,137438953472L});
    public static final BitSet FOLLOW_ROWS_in_relatedList10832 = new BitSet(new long[]{0L,0L,0L,0L,0L,562949953421312L});
    public static final BitSet FOLLOW_FROM_TEXT_in_relatedList10834 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_componentName_in_relatedList10838 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
    public static final BitSet FOLLOW_OPEN_BRACE_in_relatedList10841 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    /**
     * Each viewColumnDef is followed by the CONSTANT-widened wide set plus bit 36 of word 9
     * (larger by 68719476736), so columns repeat until CLOSE_BRACE. After that brace, 68719476740
     * in word 9 allows an optional filter (bit 2) before the outer CLOSE_BRACE (bit 36).
     */
    public static final BitSet FOLLOW_viewColumnDef_in_relatedList10846 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351774875058177L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_relatedList10850 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,68719476740L});
    public static final BitSet FOLLOW_filter_in_relatedList10855 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_relatedList10858 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_CUSTOMRELATEDLIST_TEXT_in_customRelatedList10942 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348444030L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_componentName_in_customRelatedList10946 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,34359738368L});
    /**
     * After OPEN_BRACE either a viewDisplayName (bits 31 and 48 of word 6) or FUNCTION_TEXT (bit 3
     * of word 9) may come. So the display name is optional, while the function is required and is
     * read as simpleFunc after an ASSIGNMENT_OPERATOR.
     */
    public static final BitSet FOLLOW_OPEN_BRACE_in_customRelatedList10948 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,281477124194304L,0L,0L,8L});
    public static final BitSet FOLLOW_viewDisplayName_in_customRelatedList10952 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,8L});
    public static final BitSet FOLLOW_FUNCTION_TEXT_in_customRelatedList10955 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,536870912L});
    public static final BitSet FOLLOW_ASSIGNMENT_OPERATOR_in_customRelatedList10957 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_simpleFunc_in_customRelatedList10961 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,0L,68719476736L});
    public static final BitSet FOLLOW_CLOSE_BRACE_in_customRelatedList10963 = new BitSet(new long[]{2L});
    /**
     * The synpred fields are follow sets for ANTLR 3 syntactic predicates, which test-parse a
     * fragment in backtracking mode before an alternative is chosen. Each set covers one element
     * of such a fragment. The bare end-of-rule set means the fragment ends after that element.
     */
    public static final BitSet FOLLOW_set_in_synpred3_ApplicationParser84 = new BitSet(new long[]{2L});
    /**
     * synpred7 spans two elements. Its first set match is followed by the end-of-rule bit plus bit
     * 4 of word 7 and bit 38 of word 9, the same two unit bits
     * FOLLOW_DIGIT_in_formCustomizeWidth7754 holds, and its second set match ends the fragment.
     */
    public static final BitSet FOLLOW_set_in_synpred7_ApplicationParser99 = new BitSet(new long[]{2L,0L,0L,0L,0L,0L,0L,16L,0L,274877906944L});
    public static final BitSet FOLLOW_set_in_synpred7_ApplicationParser107 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_fetchEndLessValue_in_synpred93_ApplicationParser1444 = new BitSet(new long[]{2L});
    /**
     * synpred94 is the three-element fragment formObj DOT id. Its sets reuse the single word-8 bit
     * 44 before DOT and the wide set before id, exactly as in
     * FOLLOW_scheudleFormObj_in_scheduleDetail7353 and FOLLOW_DOT_in_scheduleDetail7355.
     */
    public static final BitSet FOLLOW_formObj_in_synpred94_ApplicationParser1449 = new BitSet(new long[]{0L,0L,0L,0L,0L,0L,0L,0L,17592186044416L});
    public static final BitSet FOLLOW_DOT_in_synpred94_ApplicationParser1452 = new BitSet(new long[]{4503599627370496L,4503599627371520L,3940649673949184L,69805794293448704L,-34078595L,-402682561L,4611686016581869523L,-106102872109586L,-170424335859713L,-351843594534913L,7881299348439934L,22834670372651008L,-9223371761976868856L,3L,648519445853115456L,549688735837L});
    public static final BitSet FOLLOW_id_in_synpred94_ApplicationParser1455 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_fieldTypeDef_in_synpred101_ApplicationParser1764 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_fieldAction_in_synpred102_ApplicationParser1768 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_fieldDef_in_synpred103_ApplicationParser1772 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_richTextToolBar_in_synpred104_ApplicationParser1776 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_sourceOption_in_synpred105_ApplicationParser1780 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_browseOption_in_synpred106_ApplicationParser1783 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_target_in_synpred107_ApplicationParser1787 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_richTextEnableAttr_in_synpred108_ApplicationParser1791 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_subformval_in_synpred111_ApplicationParser1802 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_picklistval_in_synpred112_ApplicationParser1805 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_lookupDisplayFormat_in_synpred113_ApplicationParser1810 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_phoneFormat_in_synpred114_ApplicationParser1813 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_subFormAction_in_synpred115_ApplicationParser1817 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_newentry_in_synpred116_ApplicationParser1821 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_fieldDef_in_synpred124_ApplicationParser1929 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_formFields_in_synpred126_ApplicationParser1966 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_formFields_in_synpred127_ApplicationParser1973 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_onLoad_in_synpred165_ApplicationParser2569 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_customButton_in_synpred166_ApplicationParser2573 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_resetAndCancel_in_synpred167_ApplicationParser2577 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_statelessSubmit_in_synpred168_ApplicationParser2581 = new BitSet(new long[]{2L});
    /**
     * synpred169 to synpred174 each wrap one workflow element. So six fields hold the same {2L}
     * content, and since each is built with its own new BitSet they are equal in bits but are
     * distinct objects.
     */
    public static final BitSet FOLLOW_workflow_in_synpred169_ApplicationParser2600 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_workflow_in_synpred170_ApplicationParser2631 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_workflow_in_synpred171_ApplicationParser2665 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_workflow_in_synpred172_ApplicationParser2697 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_workflow_in_synpred173_ApplicationParser2728 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_workflow_in_synpred174_ApplicationParser2757 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_submit_in_synpred176_ApplicationParser2795 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_resetAndCancel_in_synpred177_ApplicationParser2801 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_submit_in_synpred180_ApplicationParser2847 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_resetAndCancel_in_synpred181_ApplicationParser2853 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_onUserInput_in_synpred211_ApplicationParser3343 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_onUpdate_in_synpred212_ApplicationParser3349 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_workflow_in_synpred213_ApplicationParser3380 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_workflow_in_synpred214_ApplicationParser3411 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_onAddRow_in_synpred215_ApplicationParser3437 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_onDeleteRow_in_synpred216_ApplicationParser3443 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_viewSubDispName_in_synpred258_ApplicationParser4015 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_viewDispName_in_synpred259_ApplicationParser4021 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_viewDisplayName_in_synpred331_ApplicationParser5901 = new BitSet(new long[]{2L});
    /**
     * These last five predicates share their name suffixes with ordinary call sites:
     * FOLLOW_workflow_in_scheduleActDetail7677, FOLLOW_id_in_customeThemePropperty7808,
     * FOLLOW_successmsgtaskattr_in_taskconfig9561, FOLLOW_sendmailContent_in_taskconfig9569 and
     * FOLLOW_relatedList_in_relatedGroup10754. In two of these pairs the ordinary field holds a
     * wider set than the predicate's bare end-of-rule set, so one field cannot replace the other.
     */
    public static final BitSet FOLLOW_workflow_in_synpred386_ApplicationParser7677 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_id_in_synpred392_ApplicationParser7808 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_successmsgtaskattr_in_synpred461_ApplicationParser9561 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_sendmailContent_in_synpred463_ApplicationParser9569 = new BitSet(new long[]{2L});
    public static final BitSet FOLLOW_relatedList_in_synpred498_ApplicationParser10754 = new BitSet(new long[]{2L});

}
