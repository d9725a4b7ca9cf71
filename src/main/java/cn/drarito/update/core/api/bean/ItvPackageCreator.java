/*
 * Rebuilds an ItvPackage from a Parcel by reading the fifteen values in the order
 * ItvPackage.writeToParcel writes them, through the same setters used for JSON. The interface is
 * used raw, so createFromParcel returns Object and delegates to the typed fromParcel.
 */
package cn.drarito.update.core.api.bean;

import android.os.Parcel;
import android.os.Parcelable;

class ItvPackageCreator implements Parcelable.Creator {

    public ItvPackage fromParcel(Parcel in) {
        ItvPackage itvPackage = new ItvPackage();
        itvPackage.setDescription(in.readString());
        itvPackage.setInterval(in.readLong());
        itvPackage.setExtra(in.readString());
        itvPackage.setMsg(in.readString());
        // setName applies the factory rule, so the name read here can be replaced.
        itvPackage.setName(in.readString());
        itvPackage.setSilent(in.readInt());
        // The int read goes to the int setStatus overload, filling status.
        itvPackage.setStatus(in.readInt());
        itvPackage.setType(in.readString());
        itvPackage.setUrl(in.readString());
        itvPackage.setSize(in.readInt());
        itvPackage.setVersion(in.readString());
        itvPackage.setNecessary(in.readInt());
        itvPackage.setCommunityPkgName(in.readString());
        itvPackage.setCommunity(in.readInt());
        itvPackage.setSuffix(in.readString());

        return itvPackage;
    }

    @Override
    public ItvPackage[] newArray(int size) {
        return new ItvPackage[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return fromParcel(in);
    }
}
