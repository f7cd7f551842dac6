package com.priteza;

/**
 * Block check character helpers for byte frames.
 */
public class ByteUtil {
	public static void main(String[] args) {
		byte[] targets=new byte[]{(byte) 0xFD,0x03,0x02,0x01};
		System.out.println(getBCC(targets));
	}
   /**
    * XORs every byte, then returns the ASCII codes of the two uppercase hex digits as hex.
    * Example: FD 03 02 01 XOR to 0xFD, so 'F'=0x46 and 'D'=0x44 give "4644". Empty input gives
    * "3030".
    */
   public static String getBCC(byte[] data) {
   		byte[] BCC=new byte[1];
        for(int   i=0;i<data.length;i++){
        	BCC[0]^=data[i];
        }
        int base=(int)(BCC[0]&0xff);
        int temp1=base&0xf;
        if(temp1>=10){
        	temp1=temp1-10+65;
        }else{
        	temp1=temp1+48;
        }
        int temp2=base&0xf0;
        temp2>>=4;
        if(temp2>9){
        	temp2=temp2-10+65;
        }else{
        	temp2=temp2+48;
        }
        // High digit goes in the upper byte so it reads first.
        temp2<<=8;
        return Integer.toHexString(temp1+temp2);
    }
}
