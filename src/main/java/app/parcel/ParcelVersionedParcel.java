/*
 * Adapts an Android Parcel to the VersionedParcel API. Each field is stored as a length int, an id
 * int and then its payload. Writing is two-phase: setOutputField reserves the length slot, and
 * closeField back-fills it once the payload is written. Reading is driven by readField, which hops
 * from header to header within [startOffset, endOffset) using those lengths. Sub-parcels share the
 * same Parcel and method caches.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public final class ParcelVersionedParcel extends VersionedParcel {
    public final int endOffset;
    public final Parcel parcel;
    public final int startOffset;
    /**
     * Position of the next field header to read; readField advances it by each field's stored
     * length.
     */
    public int offset;
    public final String prefix;
    /**
     * Maps each written field id to the position of its length slot.
     */
    public final SparseIntArray markPositions = new SparseIntArray();
    /**
     * -1 means no field is open, so closeField then writes nothing.
     */
    public int currentMark = -1;
    public int currentTag = -1;

    public ParcelVersionedParcel(Parcel parcel) {
        // Covers the data from the current position to the end of the parcel.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<>(), new ArrayMap<>(), new ArrayMap<>());
    }

    public ParcelVersionedParcel(Parcel parcel, int start, int end, String prefix, ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizers) {
        super(readCache, writeCache, parcelizers);
        this.parcel = parcel;
        this.startOffset = start;
        this.endOffset = end;
        this.offset = this.startOffset;
        this.prefix = prefix;
    }

    @Override
    public void closeField() {
        // Back-fill the length slot reserved by setOutputField()
        if (this.currentMark >= 0) {
            int nextPotential = this.markPositions.get(this.currentMark);
            int position = this.parcel.dataPosition();
            this.parcel.setDataPosition(nextPotential);
            // The length is measured from the slot itself, so it includes the 8-byte header.
            // Example: slot at 100, id at 104, one int payload at 108, end at 112, so 12 is
            // written; readField later moves offset from 100 to 112, the next header.
            this.parcel.writeInt(position - nextPotential);
            this.parcel.setDataPosition(position);
        }
    }

    @Override
    public VersionedParcel createSubParcel() {
        // Once a field has been located, the child ends at that field's end (this.offset);
        // otherwise it inherits the full range. Each nesting level adds two spaces to the prefix.
        return new ParcelVersionedParcel(this.parcel, this.parcel.dataPosition(), this.offset == this.startOffset ? this.endOffset : this.offset, this.prefix + "  ", this.mReadCache, this.mWriteCache, this.mParcelizerCache);
    }

    @Override
    public byte[] readByteArray() {
        int n = this.parcel.readInt();
        // A negative count is the -1 that writeByteArray writes for null.
        if (n < 0) {
            return null;
        }
        byte[] all = new byte[n];
        this.parcel.readByteArray(all);
        return all;
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.parcel);
    }

    @Override
    public boolean readField(int id) {
        // Walk the fields one by one until the requested id is found or passed
        while (true) {
            // At the end of the range, the result is true only if the last header read had the
            // requested id.
            if (this.offset >= this.endOffset) {
                if (this.currentTag != id) {
                    return false;
                }
                return true;
            } else {
                if (this.currentTag == id) {
                    return true;
                }

                if ((String.valueOf(this.currentTag)).compareTo(String.valueOf(id)) <= 0) {
                    // After these two reads the parcel sits at the field's payload, so a true
                    // return leaves it ready for the typed read.
                    this.parcel.setDataPosition(this.offset);
                    int nextPotential = this.parcel.readInt();
                    this.currentTag = this.parcel.readInt();
                    this.offset += nextPotential;
                } else {
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public boolean readBoolean() {
        // Any nonzero value counts as true, matching the 1/0 written by writeBoolean.
        return this.parcel.readInt() != 0;
    }

    @Override
    public int readInt() {
        return this.parcel.readInt();
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // This class's loader is used to find the Parcelable's class when unparceling.
        return this.parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
    }

    @Override
    public String readString() {
        return this.parcel.readString();
    }

    @Override
    public void writeBoolean(boolean val) {
        this.parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        if (bytes != null) {
            this.parcel.writeInt(bytes.length);
            this.parcel.writeByteArray(bytes);
        } else {
            // -1 stands for a null array, so an empty array (length 0) stays distinct from null.
            this.parcel.writeInt(-1);
        }
    }

    @Override
    public void writeCharSequence(CharSequence s) {
        // Pairs with TextUtils.CHAR_SEQUENCE_CREATOR in readCharSequence.
        TextUtils.writeToParcel(s, this.parcel, 0);
    }

    @Override
    public void writeInt(int val) {
        this.parcel.writeInt(val);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        this.parcel.writeParcelable(p, 0);
    }

    @Override
    public void writeString(String s) {
        this.parcel.writeString(s);
    }

    @Override
    public void setOutputField(int fieldId) {
        // Closing first guarantees the previous field's length is filled in before the new header
        // starts.
        closeField();
        this.currentMark = fieldId;
        // The slot position is recorded before the placeholder is written, so closeField
        // overwrites exactly that int.
        this.markPositions.put(fieldId, this.parcel.dataPosition());
        // Placeholder for the field length, followed by the field id
        writeInt(0);
        writeInt(fieldId);
    }
}
