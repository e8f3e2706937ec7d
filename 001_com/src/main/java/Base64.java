/**
 * Converts between byte arrays and Base64 text with the standard 64-character alphabet and '='
 * padding. toBase64 packs each group of up to three bytes into a 24-bit value and emits four
 * characters. fromBase64 reverses this four characters at a time, and main round-trips each
 * argument through both.
 */
public class Base64 {
  public final static String base64Chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

  public static String toBase64 (byte[] buff) {
    StringBuffer b64Buff = new StringBuffer();

    for (int pos=0; pos<buff.length; pos+=3) {
      // len counts the output characters: 4 for a full group, 3 when two bytes remain and 2 when
      // one remains; e.g. one byte 0x41 gives tmp 0x410000, emitting "QQ" then "==".
      int len = 4, tmp = (buff[pos] & 0xff)<<16;
      if (pos+1 < buff.length) tmp += (buff[pos+1] & 0xff)<<8;
      else len = 2;
      if (pos+2 < buff.length) tmp +=  buff[pos+2] & 0xff;
      else if (len == 4) len = 3;
      for (int xlt=0; xlt<len; xlt++) {
        char c = base64Chars.charAt((tmp>>(6*(3-xlt))) & 63);
        b64Buff.append(c);
      }
      for (int pad=len; pad<4; pad++) b64Buff.append('=');
    }

    return b64Buff.toString();
  }

  public static String fromBase64 (String str) {
    StringBuffer buff = new StringBuffer();
    byte[] b64Buff = str.getBytes();
    for (int pos=0; pos<b64Buff.length; pos+=4) {
      int tmp=0, len=3;
      // 00000000 00000000 00000000

      for (int bb=0; bb<4; bb++) {
        byte c = b64Buff[pos+bb];
        if (c == '=') {
          // A '=' at index bb means bb characters carry data, which decode to bb-1 bytes; "QQ=="
          // stops at index 2 and yields one byte.
          len=bb-1;
          break;
        } else {
          tmp += (base64Chars.indexOf(c) << (6*(3-bb)));
        }
      }
      for (int bb=0; bb<len; bb++) {
        char c = (char)((tmp >> (8*(2-bb))) & 255);
        buff.append(c);
      }
    }
    return buff.toString();
  }

  public static void main(String[] args) {
    for (int i=0; i<args.length; i++) {
      String s1 = toBase64(args[i].getBytes());
      String s2 = fromBase64(s1);
      System.out.println(args[i] + " -> " + s1 + " -> " + s2);
    }
  }
}
