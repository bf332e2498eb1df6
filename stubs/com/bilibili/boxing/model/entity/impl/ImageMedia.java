// Stand-in for boxing (bilibili/boxing): a picked image.
package com.bilibili.boxing.model.entity.impl;

import android.os.Parcel;

import com.bilibili.boxing.model.entity.BaseMedia;


public class ImageMedia extends BaseMedia {
  public ImageMedia(String id, String path) {
    super(id, path);
  }


  protected ImageMedia(Parcel in) {
    // Boxing's ImageMedia also parcels thumbnail, dimensions and selection; this stub reads only
    // base fields.
    super(in);
  }

  @Override
  public TYPE getType() {
    return TYPE.IMAGE;
  }

  public static final Creator<ImageMedia> CREATOR = new Creator<ImageMedia>() {
    @Override
    public ImageMedia createFromParcel(Parcel source) {
      return new ImageMedia(source);
    }

    @Override
    public ImageMedia[] newArray(int size) {
      return new ImageMedia[size];
    }
  };
}
