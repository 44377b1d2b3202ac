package com.alviro.sdk;

/**
 * Bundles the collaborators a view uses for expand, resize, orientation, hiding and picture
 * saving. Any of them may be null. The expander passes only a hider. Getters return exactly what
 * was given.
 */
public class AdCreativeView$Environment
{
  private AdActivityPresenter adActivityPresenter;
  private AdCreativeViewExpander expander;
  private AdCreativeViewHider hider;
  private AdCreativeViewOrienter orienter;
  private AdCreativeViewPictureSaver pictureSaver;
  private AdCreativeViewResizer resizer;

  public AdCreativeView$Environment(AdActivityPresenter adActivityPresenter, AdCreativeViewExpander expander, AdCreativeViewResizer resizer, AdCreativeViewOrienter orienter, AdCreativeViewHider hider, AdCreativeViewPictureSaver pictureSaver)
  {
    this.adActivityPresenter = adActivityPresenter;
    this.expander = expander;
    this.resizer = resizer;
    this.orienter = orienter;
    this.hider = hider;
    this.pictureSaver = pictureSaver;
  }

  public AdActivityPresenter getAdActivityPresenter()
  {
    return this.adActivityPresenter;
  }

  public AdCreativeViewExpander getExpander()
  {
    return this.expander;
  }

  public AdCreativeViewHider getHider()
  {
    return this.hider;
  }

  public AdCreativeViewOrienter getOrienter()
  {
    return this.orienter;
  }

  public AdCreativeViewPictureSaver getPictureSaver()
  {
    return this.pictureSaver;
  }

  public AdCreativeViewResizer getResizer()
  {
    return this.resizer;
  }
}
