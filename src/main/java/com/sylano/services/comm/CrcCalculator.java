/*
 * Computes an 8-bit checksum over a byte array using a 256-entry lookup table that the static
 * initializer fills once. computeCrc starts from a value with all bits set. For each byte except
 * the last, it XORs the running value with that byte, uses the result as a table index, and stores
 * the bitwise complement of the entry found. After class initialization the table is only read, so
 * calls share no state that changes.
 */
package com.sylano.services.comm;

/**
 * Holds only static members, so callers use computeCrc without creating an instance.
 */
public final class CrcCalculator {
    /**
     * There is one entry per possible byte value, so an index masked to the range 0 to 255 always
     * fits. Entry 0 is never assigned below and keeps the Java default of zero.
     */
    private static final byte[] table = new byte[256];

    static {
        // Entries are written as signed Java bytes. A value such as -24 has the same eight bits as
        // 232, and computeCrc keeps exactly those eight bits after complementing.
        table[1] = (byte) 29;
        table[2] = (byte) 58;
        table[3] = (byte) 39;
        table[4] = (byte) 116;
        table[5] = (byte) 105;
        table[6] = (byte) 78;
        table[7] = (byte) 83;
        table[8] = (byte) -24;
        table[9] = (byte) -11;
        table[10] = (byte) -46;
        table[11] = (byte) -49;
        table[12] = (byte) -100;
        table[13] = (byte) -127;
        table[14] = (byte) -90;
        table[15] = (byte) -69;
        table[16] = (byte) -51;
        table[17] = (byte) -48;
        table[18] = (byte) -9;
        table[19] = (byte) -22;
        table[20] = (byte) -71;
        table[21] = (byte) -92;
        table[22] = (byte) -125;
        table[23] = (byte) -98;
        table[24] = (byte) 37;
        table[25] = (byte) 56;
        table[26] = (byte) 31;
        table[27] = (byte) 2;
        table[28] = (byte) 81;
        table[29] = (byte) 76;
        table[30] = (byte) 107;
        table[31] = (byte) 118;
        table[32] = (byte) -121;
        table[33] = (byte) -102;
        table[34] = (byte) -67;
        table[35] = (byte) -96;
        table[36] = (byte) -13;
        table[37] = (byte) -18;
        table[38] = (byte) -55;
        table[39] = (byte) -44;
        table[40] = (byte) 111;
        table[41] = (byte) 114;
        table[42] = (byte) 85;
        table[43] = (byte) 72;
        table[44] = (byte) 27;
        table[45] = (byte) 6;
        table[46] = (byte) 33;
        table[47] = (byte) 60;
        table[48] = (byte) 74;
        table[49] = (byte) 87;
        table[50] = (byte) 112;
        table[51] = (byte) 109;
        table[52] = (byte) 62;
        table[53] = (byte) 35;
        table[54] = (byte) 4;
        table[55] = (byte) 25;
        table[56] = (byte) -94;
        table[57] = (byte) -65;
        table[58] = (byte) -104;
        table[59] = (byte) -123;
        table[60] = (byte) -42;
        table[61] = (byte) -53;
        table[62] = (byte) -20;
        table[63] = (byte) -15;
        table[64] = (byte) 19;
        table[65] = (byte) 14;
        table[66] = (byte) 41;
        table[67] = (byte) 52;
        table[68] = (byte) 103;
        table[69] = (byte) 122;
        table[70] = (byte) 93;
        table[71] = (byte) 64;
        table[72] = (byte) -5;
        table[73] = (byte) -26;
        table[74] = (byte) -63;
        table[75] = (byte) -36;
        table[76] = (byte) -113;
        table[77] = (byte) -110;
        table[78] = (byte) -75;
        table[79] = (byte) -88;
        table[80] = (byte) -34;
        table[81] = (byte) -61;
        table[82] = (byte) -28;
        table[83] = (byte) -7;
        table[84] = (byte) -86;
        table[85] = (byte) -73;
        table[86] = (byte) -112;
        table[87] = (byte) -115;
        table[88] = (byte) 54;
        table[89] = (byte) 43;
        table[90] = (byte) 12;
        table[91] = (byte) 17;
        table[92] = (byte) 66;
        table[93] = (byte) 95;
        table[94] = (byte) 120;
        table[95] = (byte) 101;
        table[96] = (byte) -108;
        table[97] = (byte) -119;
        table[98] = (byte) -82;
        table[99] = (byte) -77;
        table[100] = (byte) -32;
        table[101] = (byte) -3;
        table[102] = (byte) -38;
        table[103] = (byte) -57;
        table[104] = (byte) 124;
        table[105] = (byte) 97;
        table[106] = (byte) 70;
        table[107] = (byte) 91;
        table[108] = (byte) 8;
        table[109] = (byte) 21;
        table[110] = (byte) 50;
        table[111] = (byte) 47;
        table[112] = (byte) 89;
        table[113] = (byte) 68;
        table[114] = (byte) 99;
        table[115] = (byte) 126;
        table[116] = (byte) 45;
        table[117] = (byte) 48;
        table[118] = (byte) 23;
        table[119] = (byte) 10;
        table[120] = (byte) -79;
        table[121] = (byte) -84;
        table[122] = (byte) -117;
        table[123] = (byte) -106;
        table[124] = (byte) -59;
        table[125] = (byte) -40;
        table[126] = (byte) -1;
        table[127] = (byte) -30;
        table[128] = (byte) 38;
        table[129] = (byte) 59;
        table[130] = (byte) 28;
        table[131] = (byte) 1;
        table[132] = (byte) 82;
        table[133] = (byte) 79;
        table[134] = (byte) 104;
        table[135] = (byte) 117;
        table[136] = (byte) -50;
        table[137] = (byte) -45;
        table[138] = (byte) -12;
        table[139] = (byte) -23;
        table[140] = (byte) -70;
        table[141] = (byte) -89;
        table[142] = (byte) -128;
        table[143] = (byte) -99;
        table[144] = (byte) -21;
        table[145] = (byte) -10;
        table[146] = (byte) -47;
        table[147] = (byte) -52;
        table[148] = (byte) -97;
        table[149] = (byte) -126;
        table[150] = (byte) -91;
        table[151] = (byte) -72;
        table[152] = (byte) 3;
        table[153] = (byte) 30;
        table[154] = (byte) 57;
        table[155] = (byte) 36;
        table[156] = (byte) 119;
        table[157] = (byte) 106;
        table[158] = (byte) 77;
        table[159] = (byte) 80;
        table[160] = (byte) -95;
        table[161] = (byte) -68;
        table[162] = (byte) -101;
        table[163] = (byte) -122;
        table[164] = (byte) -43;
        table[165] = (byte) -56;
        table[166] = (byte) -17;
        table[167] = (byte) -14;
        table[168] = (byte) 73;
        table[169] = (byte) 84;
        table[170] = (byte) 115;
        table[171] = (byte) 110;
        table[172] = (byte) 61;
        table[173] = (byte) 32;
        table[174] = (byte) 7;
        table[175] = (byte) 26;
        table[176] = (byte) 108;
        table[177] = (byte) 113;
        table[178] = (byte) 86;
        table[179] = (byte) 75;
        table[180] = (byte) 24;
        table[181] = (byte) 5;
        table[182] = (byte) 34;
        table[183] = (byte) 63;
        table[184] = (byte) -124;
        table[185] = (byte) -103;
        table[186] = (byte) -66;
        table[187] = (byte) -93;
        table[188] = (byte) -16;
        table[189] = (byte) -19;
        table[190] = (byte) -54;
        table[191] = (byte) -41;
        table[192] = (byte) 53;
        table[193] = (byte) 40;
        table[194] = (byte) 15;
        table[195] = (byte) 18;
        table[196] = (byte) 65;
        table[197] = (byte) 92;
        table[198] = (byte) 123;
        table[199] = (byte) 102;
        table[200] = (byte) -35;
        table[201] = (byte) -64;
        table[202] = (byte) -25;
        table[203] = (byte) -6;
        table[204] = (byte) -87;
        table[205] = (byte) -76;
        table[206] = (byte) -109;
        table[207] = (byte) -114;
        table[208] = (byte) -8;
        table[209] = (byte) -27;
        table[210] = (byte) -62;
        table[211] = (byte) -33;
        table[212] = (byte) -116;
        table[213] = (byte) -111;
        table[214] = (byte) -74;
        table[215] = (byte) -85;
        table[216] = (byte) 16;
        table[217] = (byte) 13;
        table[218] = (byte) 42;
        table[219] = (byte) 55;
        table[220] = (byte) 100;
        table[221] = (byte) 121;
        table[222] = (byte) 94;
        table[223] = (byte) 67;
        table[224] = (byte) -78;
        table[225] = (byte) -81;
        table[226] = (byte) -120;
        table[227] = (byte) -107;
        table[228] = (byte) -58;
        table[229] = (byte) -37;
        table[230] = (byte) -4;
        table[231] = (byte) -31;
        table[232] = (byte) 90;
        table[233] = (byte) 71;
        table[234] = (byte) 96;
        table[235] = (byte) 125;
        table[236] = (byte) 46;
        table[237] = (byte) 51;
        table[238] = (byte) 20;
        table[239] = (byte) 9;
        table[240] = (byte) 127;
        table[241] = (byte) 98;
        table[242] = (byte) 69;
        table[243] = (byte) 88;
        table[244] = (byte) 11;
        table[245] = (byte) 22;
        table[246] = (byte) 49;
        table[247] = (byte) 44;
        table[248] = (byte) -105;
        table[249] = (byte) -118;
        table[250] = (byte) -83;
        table[251] = (byte) -80;
        table[252] = (byte) -29;
        table[253] = (byte) -2;
        table[254] = (byte) -39;
        table[255] = (byte) -60;
    }

    // The last byte of data is not included in the checksum.
    public static byte computeCrc(byte[] data) {
        // The start value has all eight bits set. For an empty or one-byte array the loop never
        // runs, and this -1 is returned unchanged.
        byte crc = (byte) -1;
        int index = 0;

        // Because the bound is data.length - 1, the loop stops before the final element. A null
        // array throws NullPointerException here.
        while (index < data.length - 1) {
            // Both operands are masked because Java bytes are signed. Without the mask, a byte
            // such as -60 would widen to a negative int and the table index would fall out of
            // bounds. The XOR of two values in 0..255 stays in that range, so the outer mask
            // changes nothing.
            int tableIndex = (crc & 255 ^ data[index] & 255) & 255;
            // The complement is taken on the entry after it widens to an int, and the cast keeps
            // its low eight bits. Example with data {0, x}: crc is 0xFF, the index is 0xFF ^ 0 =
            // 255, table[255] is -60 (0xC4), and ~0xC4 gives 0x3B, so 59 is returned. With {0xFF,
            // x} the index is 0, table[0] is 0, and the result is -1.
            crc = (byte) ~table[tableIndex];
            ++index;
        }

        // The value is returned as is, with no final complement or masking, and each call starts
        // again from -1.
        return crc;
    }
}
