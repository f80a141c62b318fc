/*
 * XORs bytes with a repeating key that setKey copies in. setKey must be called first, because xor
 * returns null while no key is set. Example: key {1, 2} applied to three bytes uses key bytes 1,
 * 2, 1.
 */
package codec;

public class XorCodec {

    private byte[] key = null;
    private int keyLength = 0;

    public byte[] xor(byte[] buf, int bufLength) {
        byte[] bufXor = new byte[bufLength];

        if( null == key ) {
            return null;
        }

        if( ( null == buf ) || ( bufLength <= 0 ) ) {
            // Null input or a non-positive length returns the input array itself, not a copy.
            return buf;
        }

        int keyIdx = 0;
        for( int i=0; i<bufLength; i++ ) {
            bufXor[i] = (byte)( buf[i] ^ key[keyIdx] );
            keyIdx++;
            if( keyLength <= keyIdx ) {
                keyIdx = 0;
            }
        }
        return bufXor;
    }

    public void setKey(byte[] buf, int length) {
        if( ( null == buf ) || ( length <= 0 ) ) {
            return;
        }
        keyLength = length;
        key = new byte[ keyLength ];

        for( int i=0; i<length; i++ ) {
            key[i] = buf[i];
        }
    }
}
