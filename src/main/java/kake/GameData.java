/*
 * Holds fixed integer tables and limits as interface constants, so every field is implicitly
 * public, static and final, and any class can read them by name or by implementing GameData. Most
 * tables store runs of repeated values; RUN_RIGHT, for example, holds each of 99 to 102 for two
 * entries, so a reader advancing one index at a time sees each value for several consecutive
 * indices. Tables come in left and right pairs, or in groups like the three slash tables, with
 * equal lengths so one index can walk a whole group. Only the array references are final, so
 * writing into an element changes it for every reader.
 */
package kake;

/**
 * COUNT_n constants exist only for the first 18 tables, up to CRAWLER_WALK_LEFT; the tables from
 * CRAWLER_WALK_RIGHT onward have no matching count.
 */
public interface GameData {

    /**
     * Table lengths differ, so code indexing a table must use that array's own length; COUNT_1
     * (10) is not the length of PLAYER_BOUNDS (2).
     */
    int[]
    PLAYER_BOUNDS = {1, 2};
    int COUNT_1 = 10;

    /**
     * RUN_RIGHT and RUN_LEFT both have 8 entries, each of four values held for two entries.
     * IDLE_RIGHT and IDLE_LEFT both have 11, the first value held for four entries and the second
     * for seven.
     */
    int[]
    RUN_RIGHT = {99, 99, 100, 100, 101, 101, 102, 102};
    int COUNT_2 = 20;

    int[]
    IDLE_RIGHT = {97, 97, 97, 97, 98, 98, 98, 98, 98, 98, 98};
    int COUNT_3 = 10;

    int[]
    RUN_LEFT = {74, 74, 75, 75, 76, 76, 77, 77};
    int COUNT_4 = 20;

    int[]
    IDLE_LEFT = {72, 72, 72, 72, 73, 73, 73, 73, 73, 73, 73};
    int COUNT_5 = 10;

    /**
     * Nine entries rising from 4 to 18 and summing to 92. JUMP_FRAMES_LEFT and JUMP_FRAMES_RIGHT
     * also have nine entries, so one index fits all three.
     */
    int[]
    JUMP_STEPS = {4, 4, 6, 8, 10, 12, 14, 16, 18};
    int COUNT_6 = 20;

    int[]
    JUMP_FRAMES_LEFT = {78, 79, 79, 79, 79, 79, 80, 80, 81};
    int COUNT_7 = 10;

    int[]
    JUMP_FRAMES_RIGHT = {103, 104, 104, 104, 104, 104, 105, 105, 106};
    int COUNT_8 = 20;

    /**
     * SLASH_FRAMES, SLASH_DX and SLASH_DY all have 17 entries. SLASH_DX climbs to 64 at indices 6
     * and 7, then falls back to 8 for the last three.
     */
    int[]
    SLASH_FRAMES = {110, 110, 111, 111, 112, 112, 113, 113, 112, 112, 111, 111, 110, 105, 105, 106, 106};
    int COUNT_9 = 10;

    int[]
    SLASH_DX = {16, 16, 32, 32, 48, 48, 64, 64, 58, 58, 38, 38, 18, 18, 8, 8, 8};
    int COUNT_10 = 20;

    /**
     * SLASH_DY and DEATH_BOUNCE contain zeros and negative values, unlike most tables here.
     */
    int[]
    SLASH_DY = {0, 0, 0, 0, 0, 0, 0, 0, -20, -20, -30, -30, -40, -40, -30, -30, -20};
    int COUNT_11 = 5;

    /**
     * Thirteen entries that rise to 35 at index 6, dip to 25 at index 9 and rise again to 35 at
     * the end.
     */
    int[]
    TEXT_BOUNCE = {2, 5, 9, 14, 20, 27, 35, 30, 27, 25, 27, 30, 35};
    int COUNT_12 = 10;

    /**
     * Thirty entries: the first 15 are zero and the last 15 step down from -7 to -10.
     */
    int[]
    DEATH_BOUNCE = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -7, -7, -7, -8, -8, -9, -9, -9, -9, -9, -10, -10, -10, -10, -10};
    int COUNT_13 = 15;

    /**
     * Each of the four shooting tables has six entries, three values held for two entries each.
     */
    int[]
    SHOOT_RIGHT = {107, 107, 108, 108, 109, 109};
    int COUNT_14 = 10;

    int[]
    SHOOT_LEFT = {82, 82, 83, 83, 84, 84};
    int COUNT_15 = 10;

    int[]
    AIR_SHOOT_RIGHT = {119, 119, 120, 120, 121, 121};
    int COUNT_16 = 10;

    int[]
    AIR_SHOOT_LEFT = {94, 94, 95, 95, 96, 96};
    int COUNT_17 = 5;

    /**
     * Eighteen entries, nine of each of two values; CRAWLER_WALK_RIGHT has the same shape.
     */
    int[]
    CRAWLER_WALK_LEFT = {122, 122, 122, 122, 122, 122, 122, 122, 122, 123, 123, 123, 123, 123, 123, 123, 123, 123};
    int COUNT_18 = 5;

    int[]
    CRAWLER_WALK_RIGHT = {126, 126, 126, 126, 126, 126, 126, 126, 126, 127, 127, 127, 127, 127, 127, 127, 127, 127};

    int[]
    THROWER_WALK_RIGHT = {132, 132, 132, 132, 132, 133, 133, 133, 133, 133};

    int[]
    THROWER_WALK_LEFT = {139, 139, 139, 139, 139, 140, 140, 140, 140, 140};

    int[]
    BRUTE_WALK_RIGHT = {150, 150, 150, 151, 151, 151, 152, 152, 152, 153, 153, 153};

    int[]
    BRUTE_WALK_LEFT = {160, 160, 160, 161, 161, 161, 162, 162, 162, 163, 163, 163};

    /**
     * The left and right versions of each die table differ only at the start. Both crawler tables
     * end in 130 and 131, both thrower tables end in 146 to 149, and both brute tables end in 181.
     */
    int[]
    CRAWLER_DIE_LEFT = {123, 123, 123, 124, 124, 124, 130, 130, 131, 131};

    int[]
    CRAWLER_DIE_RIGHT = {127, 127, 127, 128, 128, 128, 130, 130, 131, 131};

    int[]
    THROWER_DIE_RIGHT = {138, 138, 138, 146, 146, 146, 147, 147, 147, 148, 148, 148, 149, 149, 149};

    int[]
    THROWER_DIE_LEFT = {145, 145, 145, 146, 146, 146, 147, 147, 147, 148, 148, 148, 149, 149, 149};

    int[]
    BRUTE_DIE_LEFT = {166, 166, 166, 166, 181, 181, 181, 181};

    int[]
    BRUTE_DIE_RIGHT = {156, 156, 156, 156, 181, 181, 181, 181};

    /**
     * Sixteen entries, all zero except 1 at indices 3 and 10 and 2 at index 14.
     */
    int[]
    BRUTE_ATTACKS = {0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 2, 0};

    int[]
    THROWER_THROW_RIGHT = {134, 134, 134, 134, 134, 134, 135, 135, 135, 135, 135, 135, 136, 136, 136, 136, 136, 136};

    int[]
    THROWER_THROW_LEFT = {141, 141, 141, 141, 141, 141, 142, 142, 142, 142, 142, 142, 143, 143, 143, 143, 143, 143};

    int[]
    BRUTE_SPIT_RIGHT = {157, 157, 158, 158, 159, 159};

    int[]
    BRUTE_SPIT_LEFT = {167, 167, 168, 168, 169, 169};

    int[]
    BRUTE_BITE_RIGHT = {170, 170, 170, 171, 171, 171, 172, 172, 172, 173, 173, 173};

    int[]
    BRUTE_BITE_LEFT = {175, 175, 175, 176, 176, 176, 177, 177, 177, 178, 178, 178};

    int[]
    SPIT_RIGHT = {195, 195, 196, 196};

    int[]
    SPIT_LEFT = {197, 197, 198, 198};

    int[]
    GIANT_WALK_LEFT = {200, 200, 200, 201, 201, 201, 202, 202, 202, 202, 202, 202, 203, 203, 203, 204, 204, 204, 205, 205, 205, 205, 205, 205};

    int[]
    GIANT_WALK_RIGHT = {212, 212, 212, 213, 213, 213, 214, 214, 214, 214, 214, 214, 215, 215, 215, 216, 216, 216, 217, 217, 217, 217, 217, 217};

    int[]
    GUNNER_WALK_RIGHT = {207, 207, 207, 208, 208, 208, 209, 209, 209, 210, 210, 210};

    int[]
    GUNNER_WALK_LEFT = {199, 199, 199, 200, 200, 200, 201, 201, 201, 202, 202, 202};

    int[]
    GIANT_ATTACK_RIGHT = {221, 221, 221, 221, 221, 222, 222, 222, 222, 222};

    int[]
    GIANT_ATTACK_LEFT = {209, 209, 209, 209, 209, 210, 210, 210, 210, 210};

    int[]
    GUNNER_ATTACK_RIGHT = {211, 211, 211, 211, 211, 212, 212, 212, 212, 212, 213, 213, 213, 213, 213};

    int[]
    GUNNER_ATTACK_LEFT = {203, 203, 203, 203, 203, 204, 204, 204, 204, 204, 205, 205, 205, 205, 205};

    int[]
    GIANT_DIE = {223, 223, 223, 223, 224, 224, 224, 224, 225, 225, 225, 225};

    int[]
    GUNNER_DIE = {217, 217, 217, 218, 218, 218, 219, 219, 219, 220, 220, 220};

    int[]
    GIANT_SMASH_RIGHT = {218, 218, 218, 219, 219, 219, 220, 220, 220};

    int[]
    GIANT_SMASH_LEFT = {206, 206, 206, 207, 207, 207, 208, 208, 208};

    int[]
    BULLET_FRAMES = {182, 182, 183, 183, 184, 184, 185, 185};

    /**
     * The five thresholds never decrease from first to last, and THRESHOLD_2 equals THRESHOLD_3.
     */
    int THRESHOLD_1 = 2000;
    int THRESHOLD_2 = 3000;
    int THRESHOLD_3 = 3000;
    int THRESHOLD_4 = 8000;
    int THRESHOLD_5 = 15000;
}
