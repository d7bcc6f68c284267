package app.scan.decode.core;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes QR codes from camera frames with zxing's QRCodeReader (the scan screen is a QR
 * scanner and catches the reader's checksum and format errors). The reader is reset after
 * each frame by the caller.
 */
public class ScanHelper {

    private final QRCodeReader reader = new QRCodeReader();
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public ScanHelper() {
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    public Result decode(BinaryBitmap bitmap) throws NotFoundException, ChecksumException, FormatException {
        return reader.decode(bitmap, hints);
    }

    public void reset() {
        reader.reset();
    }
}
