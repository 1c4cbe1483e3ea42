"""Stand-in media for the stand-in servers: solid PNG images and a small APK file, made on demand."""
import hashlib
import io
import struct
import zipfile
import zlib


def png(name, width=96, height=96):
    """A solid PNG whose colour follows from its name, so that different images look different."""
    digest = hashlib.md5(name.encode()).digest()
    pixel = bytes([digest[0] // 2 + 64, digest[1] // 2 + 64, digest[2] // 2 + 64])
    raw = b"".join(b"\0" + pixel * width for _ in range(height))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def apk(package, version_code, size):
    """A zip in the shape of an APK for package at version_code, padded to about size bytes."""
    out = io.BytesIO()
    # Entries carry a fixed date, so that the same APK has the same bytes (and checksum) each time.
    with zipfile.ZipFile(out, "w", zipfile.ZIP_STORED) as z:
        z.writestr(zipfile.ZipInfo("AndroidManifest.xml", (1980, 1, 1, 0, 0, 0)),
                   '<manifest package="%s" versionCode="%d"/>' % (package, version_code))
        z.writestr(zipfile.ZipInfo("classes.dex", (1980, 1, 1, 0, 0, 0)),
                   hashlib.sha256(package.encode()).digest() * max(1, size // 32))
    return out.getvalue()
