/*
 * Builds an SMS push message as a string of hex digits. getSMSpush joins fixed hex byte codes, the
 * hex of the URL in the platform default charset, the caller's start and end times and the UTF-8
 * hex of the subject into a body. It then puts a fixed user data header and a PDU header in front,
 * with a length field computed from the body size. byteToHexString and byteArrayToHexString do the
 * hex encoding at two uppercase digits per byte, and the only shared state is the constant digit
 * table.
 */
package alvofen;

/**
 * 制作短信推送字串.
 */
public class push {

    /**
     * The hex code.
     */
    private static String[] HexCode = {"0", "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "A", "B", "C", "D", "E", "F"};

    /**
     * 将字节数组转换为16进制字串
     */
    public static String byteArrayToHexString(byte[] b) {
        // Each byte adds two hex digits, so a 3-byte array gives a 6-character string and an empty
        // array gives an empty string.
        String result = "";

        for (int i = 0; i < b.length; i++) {
            result = result + byteToHexString(b[i]);
        }

        return result;
    }

    /**
     * 将byte转换为两字符的16进制字串
     */
    public static String byteToHexString(byte b) {
        // Java bytes are signed, so negatives are shifted into 0..255 before splitting into high
        // and low digit: -1 becomes 255 and yields "FF", and 10 yields "0A".
        int n = b;

        if (n < 0) {
            n = 256 + n;
        }

        int d1 = n / 16;
        int d2 = n % 16;

        return HexCode[d1] + HexCode[d2];
    }
    /**
     *  按数组长度重复拼接数组本身的字符串表示
     */
    public static String byteToString(byte[] b)  {
        String result = "";

            for(int i = 0;i < b.length; i++){
                 result += b;
             }
        return result;
    }

    /**
     * 返回SMS PUSH String.
     *
     * @param url 推送的URL.
     * @param subject 彩信主题.
     * @param startTime 开始时间.
     * @param endTime 结束时间.
     *
     * @return 推送字串.
     */
    public static String getSMSpush(String url, String subject, String startTime, String endTime) {


        String pushString = "";

        //消息体
        String body = "" ;
        body = body + ( "02" );
        body = body + ( "05" );
        body = body + ( "6A" );
        body = body + ( "00" );
        body = body + ( "45" );
        body = body + ( "C6" );
        body = body + ( "08" );
        body = body + ( "0C" );
        body = body + ( "03" );

        //添加URL
        body = body + ( byteArrayToHexString(url.getBytes()) );
        body = body + ( "00" );
        body = body + ( "0A" );
        body = body + ( "C3" );
        body = body + ( "07" );
        //添加开始时间
        body = body + ( startTime );

        // startTime and endTime are added as given, with no encoding, but the length below counts
        // every two characters as one byte, so they are expected as even-length hex digits.
        body = body + ( "10" );
        body = body + ( "C3" );
        body = body + ( "07" );

        //添加结束时间
        body = body + ( endTime );

        body = body + ( "01" );
        body = body + ( "03" );
        //添加Subject (UTF-8 16进制)
        String subjects = "";
        // If encoding fails, subjects stays empty and the message is built without the subject.
        try{
            subjects = byteArrayToHexString(subject.getBytes("UTF-8"));
        }
        catch(Exception e){}
        body += ( subjects);

        body += ( "00" );
        body += ( "01" );
        body += ( "01" );


        //PDU头，最后为消息体字节数：不足128时加128成一字节，否则为长度字节加字节数
        int length = (body.length()/2) + 128 ;
        String len = Integer.toHexString(length).toUpperCase();
        if (length >= 256) {
            len = Integer.toHexString(length - 128).toUpperCase();
            if (len.length() % 2 == 1) len = "0" + len;
            len = byteToHexString((byte) (len.length() / 2)) + len;
        }
        String pdu = "";

        pdu += "81";
        pdu += "06";
        // The header size byte is 7 plus the bytes in len: 8 for the one-byte form and 10 for
        // "02012C".
        pdu += byteToHexString((byte) (7 + len.length() / 2));//头部字节数
        pdu += "03";
        pdu += "AE";
        pdu += "81";
        pdu += "EA";
        pdu += "b4";
        pdu += "84";
        pdu += "8D";
        pdu += len;

        //用户数据头
        String udh = "";
        udh += ( "06" );
        udh += ( "05" );
        udh += ( "04" );
        udh += ( "0B" );
        udh += ( "84" );
        udh += ( "23" );
        udh += ( "F0" );
        // The fixed user data header comes first, then the PDU header, then the body.
        pushString = udh + pdu + body;

        return pushString;
    }


    private static String getUTFString(String gbString)
    {
        if( gbString==null )
          return "";
        char[] utfBytes = gbString.toCharArray();
        String unicodeBytes = "";
        for( int byteIndex =0; byteIndex<utfBytes.length; byteIndex++ ){
             String hexB = "";
             if ( utfBytes[byteIndex] < 33 )
             {
                  hexB = Integer.toHexString(utfBytes[byteIndex]);
                  if ( hexB.length()<=2 ) hexB = "00"+ hexB;
                  unicodeBytes = unicodeBytes + "&#x" + hexB + ";";
             }
             else
             {
                 unicodeBytes += utfBytes[byteIndex];
             }
        }
        return unicodeBytes;
    }

}
