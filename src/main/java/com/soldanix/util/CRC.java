/*
 * Computes a 16-bit checksum of a byte array by the table-driven method. A static block fills a
 * 256-entry lookup table once when the class loads, and caluCRC folds each byte into a running
 * value with one table lookup per byte. The running value starts at 0 and is returned unchanged at
 * the end. So the same bytes always give the same number, and an empty array gives 0. Each result
 * is also written to Logger before it is returned.
 */
package com.soldanix.util;

public class CRC {

	/**
	 * Lookup table indexed by one byte value 0..255. Every listed entry is below 65536 and is
	 * XORed into the running checksum in caluCRC. A change to any entry alters every checksum
	 * whose bytes pass through that index.
	 */
	private static final int crc16Array[] = new int[256];
	static {
		// Entry 0 is never assigned and keeps Java's default of 0, so a lookup at index 0 leaves
		// the shifted running value as it is.
		crc16Array[1] = 4129;
		crc16Array[2] = 8258;
		crc16Array[3] = 12387;
		crc16Array[4] = 16516;
		crc16Array[5] = 20645;
		crc16Array[6] = 24774;
		crc16Array[7] = 28903;
		crc16Array[8] = 33032;
		crc16Array[9] = 37161;
		crc16Array[10] = 41290;
		crc16Array[11] = 45419;
		crc16Array[12] = 49548;
		crc16Array[13] = 53677;
		crc16Array[14] = 57806;
		crc16Array[15] = 61935;
		crc16Array[16] = 4657;
		crc16Array[17] = 528;
		crc16Array[18] = 12915;
		crc16Array[19] = 8786;
		crc16Array[20] = 21173;
		crc16Array[21] = 17044;
		crc16Array[22] = 29431;
		crc16Array[23] = 25302;
		crc16Array[24] = 37689;
		crc16Array[25] = 33560;
		crc16Array[26] = 45947;
		crc16Array[27] = 41818;
		crc16Array[28] = 54205;
		crc16Array[29] = 50076;
		crc16Array[30] = 62463;
		crc16Array[31] = 58334;
		crc16Array[32] = 9314;
		crc16Array[33] = 13379;
		crc16Array[34] = 1056;
		crc16Array[35] = 5121;
		crc16Array[36] = 25830;
		crc16Array[37] = 29895;
		crc16Array[38] = 17572;
		crc16Array[39] = 21637;
		crc16Array[40] = 42346;
		crc16Array[41] = 46411;
		crc16Array[42] = 34088;
		crc16Array[43] = 38153;
		crc16Array[44] = 58862;
		crc16Array[45] = 62927;
		crc16Array[46] = 50604;
		crc16Array[47] = 54669;
		crc16Array[48] = 13907;
		crc16Array[49] = 9842;
		crc16Array[50] = 5649;
		crc16Array[51] = 1584;
		crc16Array[52] = 30423;
		crc16Array[53] = 26358;
		crc16Array[54] = 22165;
		crc16Array[55] = 18100;
		crc16Array[56] = 46939;
		crc16Array[57] = 42874;
		crc16Array[58] = 38681;
		crc16Array[59] = 34616;
		crc16Array[60] = 63455;
		crc16Array[61] = 59390;
		crc16Array[62] = 55197;
		crc16Array[63] = 51132;
		crc16Array[64] = 18628;
		crc16Array[65] = 22757;
		crc16Array[66] = 26758;
		crc16Array[67] = 30887;
		crc16Array[68] = 2112;
		crc16Array[69] = 6241;
		crc16Array[70] = 10242;
		crc16Array[71] = 14371;
		crc16Array[72] = 51660;
		crc16Array[73] = 55789;
		crc16Array[74] = 59790;
		crc16Array[75] = 63919;
		crc16Array[76] = 35144;
		crc16Array[77] = 39273;
		crc16Array[78] = 43274;
		crc16Array[79] = 47403;
		crc16Array[80] = 23285;
		crc16Array[81] = 19156;
		crc16Array[82] = 31415;
		crc16Array[83] = 27286;
		crc16Array[84] = 6769;
		crc16Array[85] = 2640;
		crc16Array[86] = 14899;
		crc16Array[87] = 10770;
		crc16Array[88] = 56317;
		crc16Array[89] = 52188;
		crc16Array[90] = 64447;
		crc16Array[91] = 60318;
		crc16Array[92] = 39801;
		crc16Array[93] = 35672;
		crc16Array[94] = 47931;
		crc16Array[95] = 43802;
		crc16Array[96] = 27814;
		crc16Array[97] = 31879;
		crc16Array[98] = 19684;
		crc16Array[99] = 23749;
		crc16Array[100] = 11298;
		crc16Array[101] = 15363;
		crc16Array[102] = 3168;
		crc16Array[103] = 7233;
		crc16Array[104] = 60846;
		crc16Array[105] = 64911;
		crc16Array[106] = 52716;
		crc16Array[107] = 56781;
		crc16Array[108] = 44330;
		crc16Array[109] = 48395;
		crc16Array[110] = 36200;
		crc16Array[111] = 40265;
		crc16Array[112] = 32407;
		crc16Array[113] = 28342;
		crc16Array[114] = 24277;
		crc16Array[115] = 20212;
		crc16Array[116] = 15891;
		crc16Array[117] = 11826;
		crc16Array[118] = 7761;
		crc16Array[119] = 3696;
		crc16Array[120] = 65439;
		crc16Array[121] = 61374;
		crc16Array[122] = 57309;
		crc16Array[123] = 53244;
		crc16Array[124] = 48923;
		crc16Array[125] = 44858;
		crc16Array[126] = 40793;
		crc16Array[127] = 36728;
		crc16Array[128] = 37256;
		crc16Array[129] = 33193;
		crc16Array[130] = 45514;
		crc16Array[131] = 41451;
		crc16Array[132] = 53516;
		crc16Array[133] = 49453;
		crc16Array[134] = 61774;
		crc16Array[135] = 57711;
		crc16Array[136] = 4224;
		crc16Array[137] = 161;
		crc16Array[138] = 12482;
		crc16Array[139] = 8419;
		crc16Array[140] = 20484;
		crc16Array[141] = 16421;
		crc16Array[142] = 28742;
		crc16Array[143] = 24679;
		crc16Array[144] = 33721;
		crc16Array[145] = 37784;
		crc16Array[146] = 41979;
		crc16Array[147] = 46042;
		crc16Array[148] = 49981;
		crc16Array[149] = 54044;
		crc16Array[150] = 58239;
		crc16Array[151] = 62302;
		crc16Array[152] = 689;
		crc16Array[153] = 4752;
		crc16Array[154] = 8947;
		crc16Array[155] = 13010;
		crc16Array[156] = 16949;
		crc16Array[157] = 21012;
		crc16Array[158] = 25207;
		crc16Array[159] = 29270;
		crc16Array[160] = 46570;
		crc16Array[161] = 42443;
		crc16Array[162] = 38312;
		crc16Array[163] = 34185;
		crc16Array[164] = 62830;
		crc16Array[165] = 58703;
		crc16Array[166] = 54572;
		crc16Array[167] = 50445;
		crc16Array[168] = 13538;
		crc16Array[169] = 9411;
		crc16Array[170] = 5280;
		crc16Array[171] = 1153;
		crc16Array[172] = 29798;
		crc16Array[173] = 25671;
		crc16Array[174] = 21540;
		crc16Array[175] = 17413;
		crc16Array[176] = 42971;
		crc16Array[177] = 47098;
		crc16Array[178] = 34713;
		crc16Array[179] = 38840;
		crc16Array[180] = 59231;
		crc16Array[181] = 63358;
		crc16Array[182] = 50973;
		crc16Array[183] = 55100;
		crc16Array[184] = 9939;
		crc16Array[185] = 14066;
		crc16Array[186] = 1681;
		crc16Array[187] = 5808;
		crc16Array[188] = 26199;
		crc16Array[189] = 30326;
		crc16Array[190] = 17941;
		crc16Array[191] = 22068;
		crc16Array[192] = 55628;
		crc16Array[193] = 51565;
		crc16Array[194] = 63758;
		crc16Array[195] = 59695;
		crc16Array[196] = 39368;
		crc16Array[197] = 35305;
		crc16Array[198] = 47498;
		crc16Array[199] = 43435;
		crc16Array[200] = 22596;
		crc16Array[201] = 18533;
		crc16Array[202] = 30726;
		crc16Array[203] = 26663;
		crc16Array[204] = 6336;
		crc16Array[205] = 2273;
		crc16Array[206] = 14466;
		crc16Array[207] = 10403;
		crc16Array[208] = 52093;
		crc16Array[209] = 56156;
		crc16Array[210] = 60223;
		crc16Array[211] = 64286;
		crc16Array[212] = 35833;
		crc16Array[213] = 39896;
		crc16Array[214] = 43963;
		crc16Array[215] = 48026;
		crc16Array[216] = 19061;
		crc16Array[217] = 23124;
		crc16Array[218] = 27191;
		crc16Array[219] = 31254;
		crc16Array[220] = 2801;
		crc16Array[221] = 6864;
		crc16Array[222] = 10931;
		crc16Array[223] = 14994;
		crc16Array[224] = 64814;
		crc16Array[225] = 60687;
		crc16Array[226] = 56684;
		crc16Array[227] = 52557;
		crc16Array[228] = 48554;
		crc16Array[229] = 44427;
		crc16Array[230] = 40424;
		crc16Array[231] = 36297;
		crc16Array[232] = 31782;
		crc16Array[233] = 27655;
		crc16Array[234] = 23652;
		crc16Array[235] = 19525;
		crc16Array[236] = 15522;
		crc16Array[237] = 11395;
		crc16Array[238] = 7392;
		crc16Array[239] = 3265;
		crc16Array[240] = 61215;
		crc16Array[241] = 65342;
		crc16Array[242] = 53085;
		crc16Array[243] = 57212;
		crc16Array[244] = 44955;
		crc16Array[245] = 49082;
		crc16Array[246] = 36825;
		crc16Array[247] = 40952;
		crc16Array[248] = 28183;
		crc16Array[249] = 32310;
		crc16Array[250] = 20053;
		crc16Array[251] = 24180;
		crc16Array[252] = 11923;
		crc16Array[253] = 16050;
		crc16Array[254] = 3793;
		crc16Array[255] = 7920;
	}
	
	/**
	 * Returns the checksum of pByte as an int in 0..65535, reading bytes from index 0 to the end
	 * of the array in order. Each step takes the high byte of the running value and XORs it with
	 * the next data byte to choose a table entry. It then shifts the low byte up and XORs that
	 * entry in. A null array throws NullPointerException at pByte.length.
	 */
	public static int caluCRC(byte[] pByte, int length)
    {
        // Index of the next byte of pByte to read; it advances once per loop pass.
        int start = 0;
        int CRCResult = 0;
        int tabValue;
        int nData;
		// Counts down from the array length, so the body runs once per byte and not at all for an
		// empty array.
		for (int count = pByte.length; count != 0; --count) {
			// CRCResult is kept in 0..65535, so dividing by 256 yields its high byte. The cast to
			// byte makes values from 128 up negative, e.g. 0x80 becomes -128.
			tabValue = (byte) (CRCResult / 256);
			// The mask keeps the running value to 16 bits, so it never turns negative.
			CRCResult = (CRCResult << 8) & 0xffff;
			// Both operands are sign-extended bytes, so their XOR falls in -128..127. Example:
			// running value 0x1234 gives high byte 0x12 (18). With data byte 0x05, 18 ^ 5 = 23
			// picks entry 23, while the shift above has already turned 0x1234 into 0x3400.
			nData = tabValue ^ pByte[start++];
			// A negative result is moved into 128..255 so it can index the table. For example,
			// high byte 0x80 (-128) XOR data byte 0x01 gives -127, and adding 256 gives 129, the
			// same as 0x80 ^ 0x01.
			if (nData<0)
				nData = nData + 256;
            // The entry is below 65536 and the shifted value is masked to 16 bits, so the XOR
            // keeps the result in 0..65535.
            CRCResult ^= crc16Array[nData];
        }

		// Logs the result in hexadecimal without leading zeros, e.g. 0x0A3F prints as a3f; nothing
		// appears while Logger is disabled.
		Logger.i(Integer.toHexString(CRCResult));
        return CRCResult;
    }
}
