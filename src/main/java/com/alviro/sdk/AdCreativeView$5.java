package com.alviro.sdk;

/**
 * Every outcome dismisses, so each start is paired with one dismiss. Cancel and failure also
 * report an error to the bridge. Completion reports nothing.
 */
class AdCreativeView$5
  implements AdCreativeViewPictureSaver$Listener
{
  final AdCreativeView adCreativeView;

  AdCreativeView$5(AdCreativeView adCreativeView)
  {
    this.adCreativeView = adCreativeView;
  }

  public void onPictureSaveCancel(AdCreativeViewPictureSaver saver)
  {
    this.adCreativeView.notifyDismissScreen(AdCreativeView$Listener$Reason.STORE_PICTURE);
    this.adCreativeView.sendMessageToMraidBridge(3, new String[] { "storePicture cancelled.", "storePicture" });
  }

  public void onPictureSaveComplete(AdCreativeViewPictureSaver saver)
  {
    this.adCreativeView.notifyDismissScreen(AdCreativeView$Listener$Reason.STORE_PICTURE);
  }

  public void onPictureSaveFail(AdCreativeViewPictureSaver saver)
  {
    this.adCreativeView.notifyDismissScreen(AdCreativeView$Listener$Reason.STORE_PICTURE);
    this.adCreativeView.sendMessageToMraidBridge(3, new String[] { "storePicture failed.", "storePicture" });
  }

  public void onPictureSaveStart(AdCreativeViewPictureSaver saver)
  {
    this.adCreativeView.notifyPresentScreen(AdCreativeView$Listener$Reason.STORE_PICTURE);
  }
}
