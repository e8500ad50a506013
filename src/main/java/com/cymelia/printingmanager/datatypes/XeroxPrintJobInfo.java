/*
 * Carries a job name and a platform job id as a Parcelable, so they can be written into a Parcel
 * and rebuilt from it. The parcel constructor reads through readFromParcel, and CREATOR calls that
 * constructor when the platform rebuilds the object.
 */
package com.cymelia.printingmanager.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

public class XeroxPrintJobInfo implements Parcelable {

    public String m_JobName;

    public Parcelable mAndroidJobId;


    public XeroxPrintJobInfo()
    {

    }

    public XeroxPrintJobInfo(final Parcel parcel)
    {
        readFromParcel(parcel);
    }

    private void readFromParcel(final Parcel parcel)
    {
        // The reads must follow the write order in writeToParcel, id first and then name; if one
        // order changes without the other, the fields are misread.
        mAndroidJobId = parcel.readParcelable(Parcelable.class.getClassLoader());
        m_JobName = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mAndroidJobId, flags);
        dest.writeString(m_JobName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses CREATOR to rebuild the object through the parcel constructor.
     */
    public static final Creator<XeroxPrintJobInfo> CREATOR = new Creator<XeroxPrintJobInfo>()
    {
        @Override
        public XeroxPrintJobInfo createFromParcel(Parcel parcel) {
            return new XeroxPrintJobInfo(parcel);
        }
        @Override
        public XeroxPrintJobInfo[] newArray(int size) {
            throw new UnsupportedOperationException();
        }
    };
}
