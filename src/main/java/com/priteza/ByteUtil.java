/*
 * Computes a block check character by XOR-ing every byte. It returns the two uppercase hex digits
 * of that byte as ASCII codes, written in hex.
 */
package com.priteza;

public class ByteUtil {
	public static void main(String[] args) {
		byte[] targets=new byte[]{(byte) 0xFD,0x03,0x02,0x01};
		System.out.println(getBCC(targets));
	}
   public static String getBCC(byte[] data) {
   		byte[] BCC=new byte[1];
        for(int   i=0;i<data.length;i++){
        	BCC[0]^=data[i];
        }
        int base=BCC[0]&0xff;
        int lowDigit=base&0xf;
        if(lowDigit>=10){
        	lowDigit=lowDigit-10+65;
        }else{
        	lowDigit=lowDigit+48;
        }
        int highDigit=base&0xf0;
        highDigit>>=4;
        if(highDigit>9){
        	highDigit=highDigit-10+65;
        }else{
        	highDigit=highDigit+48;
        }
        highDigit<<=8;
        // Example from main: FD^03^02^01 = FD. 'F' is 0x46 and 'D' is 0x44, so 0x4644 is returned
        // as "4644".
        return Integer.toHexString(lowDigit+highDigit);
    }
}
