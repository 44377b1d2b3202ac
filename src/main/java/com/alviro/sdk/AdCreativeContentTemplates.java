/*
 * Holds HTML patterns for ad creatives: a 1x1 tracking pixel, a scaled image ad, a raw-markup
 * wrapper and a self-sizing text ad. Their %s slots and %% escapes follow java.util.Formatter
 * syntax, and each %% becomes a literal percent sign once formatted. The image and text templates
 * load mraid.js and run their layout once MRAID is ready or the page has loaded. Tapping their
 * container opens the click URL through mraid.open, and each has a slot for tracking markup in its
 * own absolutely positioned layer.
 */
package com.alviro.sdk;

class AdCreativeContentTemplates {
  /**
   * This takes one argument, the pixel URL, and renders a 1 by 1 image with empty alt text.
   */
  public static final String TRACKING_TEMPLATE = "<img" +
      " src=\"%s\"" +
      " width=\"1\"" +
      " height=\"1\"" +
      " alt=\"\"" +
      "></img>";

  /**
   * Arguments in order are the click URL, the image URL and the tracking markup. The click URL
   * lands inside a single-quoted JavaScript string. The image is scaled to fit the MRAID position
   * box without changing its ratio. For a 320x480 box and a 300x250 image, the scaled height is
   * 320*250/300 ≈ 267, which fits, so width is set to 320 and height is auto. In a 480x320 box the
   * scaled height is 400, which is more than 320, so height is set to 320 and width is auto.
   * Layout runs on 'ready', or on the page's 'load' if MRAID is already past loading, and again
   * on every 'sizeChange'.
   */
  public static final String IMAGE_AD_TEMPLATE =
      "" +
          "<html>\n" +
          "    <head>\n" +
          "        <meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">\n" +
          "        <style type=\"text/css\">\n" +
          "            body {\n" +
          "                margin-left:0px;\n" +
          "                margin-right:0px;\n" +
          "                margin-top:0px;\n" +
          "                margin-bottom:0px;\n" +
          "                padding:0px;\n" +
          "                background-color:black;\n" +
          "                text-align:center;\n" +
          "                border:none\n" +
          "            }\n" +
          "        </style>\n" +
          "        <script type=\"text/javascript\" src=\"mraid.js\"></script>\n" +
          "        <script type=\"text/javascript\">\n" +
          "        function fitWindowAndMaintainRatio(img) {\n" +
          "            var pos = mraid.getCurrentPosition();\n" +
          "            var imgWidth = img.naturalWidth;\n" +
          "            var imgHeight = img.naturalHeight;\n" +
          "            var winWidth = pos.width;\n" +
          "            var winHeight = pos.height;\n" +
          "            var scaledHeight = (winWidth * imgHeight) / imgWidth;\n" +
          "            if (scaledHeight <= winHeight) {\n" +
          "                img.style.width = winWidth;\n" +
          "                img.style.height = \"auto\";\n" +
          "            } else {\n" +
          "                img.style.height = winHeight;\n" +
          "                img.style.width = \"auto\";\n" +
          "            }\n" +
          "        }\n" +
          "        function layout() {\n" +
          "            fitWindowAndMaintainRatio(document.getElementById(\"ad\"));\n" +
          "        }\n" +
          "        if (mraid.getState() === 'loading') {\n" +
          "            mraid.addEventListener('ready', layout);\n" +
          "            mraid.addEventListener('sizeChange', layout);\n" +
          "        } else {\n" +
          "            window.addEventListener('load', layout);\n" +
          "            mraid.addEventListener('sizeChange', layout);\n" +
          "        }\n" +
          "        </script>\n" +
          "    </head>\n" +
          "    <body>\n" +
          "        <div id=\"container\" style=\"position: relative; width: 100%%; height: 100%%;\" onclick=\"mraid.open('%s')\">\n" +
          "          <div id=\"image-layer\" style=\"position: absolute; width: 100%%; height: 100%%\">\n" +
          "\t\t\t<table width=\"100%%\" height=\"100%%\" style=\"border-collapse: collapse;\">\n" +
          "              <tr>\n" +
          "                  <td style=\"text-align: center; padding: 0;\">\n" +
          "                      <img id=\"ad\" src=\"%s\" alt=\"\"></img>\n" +
          "                  </td>\n" +
          "              </tr>\n" +
          "          </table>\n" +
          "          </div>\n" +
          "          <div id=\"tracking-layer\" style=\"position: absolute;\">\n" +
          "            %s\n" +
          "          </div>\n" +
          "        </div>\n" +
          "    </body>\n" +
          "</html>";

  /**
   * This takes one argument, which is placed as it is into the body under an empty head, so unlike
   * the image and text templates it adds no mraid.js, no layout script and no tap handling of its
   * own.
   */
  public static final String MARKUP_AD_TEMPLATE =
      "" +
          "<html>\n" +
          "    <head>\n" +
          "    </head>\n" +
          "    <body>\n" +
          "        %s\n" +
          "    </body>\n" +
          "</html>";

  /**
   * Arguments in order are the click URL, the signature text, the ad text and the tracking markup,
   * and the click URL sits in a single-quoted JavaScript string. layout grows the text from 6px
   * one pixel at a time until it stops fitting the text layer, then steps back one size: if 14px
   * is the first size too wide or too tall, 13px is kept. It runs once, on 'ready' or 'load', and
   * not on 'sizeChange'. The plain black background remains for engines without -webkit-gradient.
   */
  public static final String TEXT_AD_TEMPLATE =
      "" +
          "<html>\n" +
          "<head>\n" +
          "\t<style type=\"text/css\">\n" +
          "\t#container {\n" +
          "\t  background: black;\n" +
          "\t  background: -webkit-gradient(linear, center top, center bottom, color-stop(0, #202020), color-stop(0.25, #000000));\n" +
          "\t}\n" +
          "\n" +
          "\t#text {\n" +
          "\t  color: #FFF;\n" +
          "\t  font-family: helvetica;\n" +
          "\t}\n" +
          "\n" +
          "\t#signature {\n" +
          "\t  color: #FFF;\n" +
          "\t  font-family: helvetica;\n" +
          "\t  font-size: 6px;\n" +
          "\t}\n" +
          "\t</style>\n" +
          "  <script type=\"text/javascript\" src=\"mraid.js\"></script>\n" +
          "\t<script>\n" +
          "\tfunction layout(){\n" +
          "\t  {\n" +
          "\t    var textNode = document.getElementById('text');\n" +
          "      var containerNode = document.getElementById('text-layer');\n" +
          "      var maxWidth = containerNode.offsetWidth;\n" +
          "      var maxHeight = containerNode.offsetHeight;\n" +
          "\n" +
          "      var fontSize = 5;\n" +
          "        do {\n" +
          "          fontSize += 1;\n" +
          "\t        textNode.style.fontSize = fontSize + \"px\";\n" +
          "\t      } while (textNode.offsetWidth <= maxWidth && textNode.offsetHeight <= maxHeight);\n" +
          "        textNode.style.fontSize = (fontSize - 1) + \"px\";\n" +
          "    }\n" +
          "\t}\n" +
          "\n" +
          "  if (mraid.getState() === 'loading') {\n" +
          "    mraid.addEventListener('ready', layout);\n" +
          "  } else {\n" +
          "    window.addEventListener('load', layout);\n" +
          "  }\n" +
          "\t</script>\n" +
          "</head>\n" +
          "<body style=\"margin: 0;\">\n" +
          "\t<div id=\"container\" style=\"position: relative; width: 100%%; height: 100%%;\" onclick=\"mraid.open('%s')\">\n" +
          "\t\t<div id=\"signature\" style=\"position: absolute; bottom: 0; right: 2;\">%s</div>\n" +
          "\t\t<div id=\"text-layer\" style=\"position: absolute; left: 0.75%%; right: 0.75%%; top: 0.75%%; bottom: 0.75%%; overflow: hidden;\">\n" +
          "\t\t\t<div style=\"display: table; width: 100%%; height: 100%%;\">\n" +
          "\t\t\t\t<div id=\"text\" style=\"display: table-cell; width: 100%%; height: 100%%; text-align: center; vertical-align: middle;\">%s</div>\n" +
          "\t\t\t</div>\n" +
          "\t\t</div>\n" +
          "\t\t<div id=\"tracking\" style=\"position: absolute;\">%s</div>\n" +
          "</body>\n" +
          "</html>";
}
