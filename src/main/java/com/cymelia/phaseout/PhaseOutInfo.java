package com.cymelia.phaseout;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Pairs an app phase number with upgrade info for phase 1 and phase 2 and carries them across
 * Parcels. The parcel layout is the phase int followed by the two nested AppUpgradeInfo objects;
 * the constructor must read them in that same order. Either nested object may be null, since
 * writeParcelable and readParcelable both accept null.
 */
public class PhaseOutInfo implements Parcelable {

    /**
     * Defaults to 0, which is not one of the Phase constants, until setAppPhase is called; the
     * setter accepts any int.
     */
    private int appPhase;
    private AppUpgradeInfo phase1Info;
    private AppUpgradeInfo phase2Info;

    public static final Creator<PhaseOutInfo> CREATOR = new Creator<PhaseOutInfo>() {
        public PhaseOutInfo createFromParcel(Parcel in) {
          return new PhaseOutInfo(in);
        }

        public PhaseOutInfo[] newArray(int size) {
            return new PhaseOutInfo[size];
        }
    };
    /**
     * @return The appPhase. Refer {@link Phase} for values
     */
    public int getAppPhase() {
       return appPhase;
    }

    public PhaseOutInfo() {
        //Implementation not required
    }

    public PhaseOutInfo(Parcel in) {
        appPhase = in.readInt();
        // The class loader of AppUpgradeInfo is passed so its CREATOR can be resolved when the
        // object is read back.
        phase1Info = in.readParcelable(AppUpgradeInfo.class.getClassLoader());
        phase2Info = in.readParcelable(AppUpgradeInfo.class.getClassLoader());
    }

    public void setAppPhase(int appPhase) {
        this.appPhase = appPhase;
    }

    public AppUpgradeInfo getPhase1Info() {
        return phase1Info;
    }

    public void setPhase1Info(AppUpgradeInfo phase1Info) {
        this.phase1Info = phase1Info;
    }

    public AppUpgradeInfo getPhase2Info() {
        return phase2Info;
    }

    public void setPhase2Info(AppUpgradeInfo phase2Info) {
        this.phase2Info = phase2Info;
    }

    /**
     * Annotation which represents all the phases of the tool versions.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Phase {
        /**
         * SOURCE retention drops the annotation after compiling, so at runtime only these int
         * constants remain and nothing checks them.
         */
        int PHASE_1 = 1;
        int PHASE_2 = 2;
        int PHASE_3 = 3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor: phase, then phase 1, then phase 2.
        dest.writeInt(appPhase);
        // writeParcelable writes the class name before the object, which lets readParcelable find
        // the CREATOR; flags are 0.
        dest.writeParcelable(phase1Info,0);
        dest.writeParcelable(phase2Info,0);
    }
}
