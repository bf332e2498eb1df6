// Stand-in for boxing (bilibili/boxing): what the picker picks (mode, how many) and shows.
package com.bilibili.boxing.model.config;

import android.os.Parcel;
import android.os.Parcelable;

public class BoxingConfig implements Parcelable {
  public enum Mode {
    SINGLE_IMG, MULTI_IMG, VIDEO
  }

  private final Mode mode;
  private int maxCount = 9;
  private int mediaPlaceHolderRes;

  public BoxingConfig(Mode mode) {
    this.mode = mode;
  }

  protected BoxingConfig(Parcel in) {
    mode = Mode.values()[in.readInt()];
    maxCount = in.readInt();
    mediaPlaceHolderRes = in.readInt();
  }

  public BoxingConfig withMaxCount(int count) {
    if (count > 0) {
      maxCount = count;
    }
    return this;
  }

  public BoxingConfig withMediaPlaceHolderRes(int mediaPlaceHolderRes) {
    this.mediaPlaceHolderRes = mediaPlaceHolderRes;
    return this;
  }

  public Mode getMode() {
    return mode;
  }

  /** How many items may be picked: one in SINGLE_IMG mode. */
  public int getMaxCount() {
    return mode == Mode.MULTI_IMG ? maxCount : 1;
  }

  public int getMediaPlaceHolderRes() {
    return mediaPlaceHolderRes;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only mode, max count and placeholder are parcelled in this stub; the boxing class also
    // parcels its other options, such as crop settings and view mode.
    dest.writeInt(mode.ordinal());
    dest.writeInt(maxCount);
    dest.writeInt(mediaPlaceHolderRes);
  }

  public static final Creator<BoxingConfig> CREATOR = new Creator<BoxingConfig>() {
    @Override
    public BoxingConfig createFromParcel(Parcel source) {
      return new BoxingConfig(source);
    }

    @Override
    public BoxingConfig[] newArray(int size) {
      return new BoxingConfig[size];
    }
  };
}
