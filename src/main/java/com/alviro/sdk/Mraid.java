/*
 * Builds, once at class load, the JavaScript source that a web view runs to expose an `mraid`
 * object on window. The script keeps a private listener table per event name and a broadcastEvent
 * helper. Both the public add/remove methods and the underscore-prefixed _notify functions route
 * through that helper. Query and command methods forward to a global mraidBridge object, and
 * structured values cross that boundary as JSON strings. After building the object and assigning
 * it to window.mraid, the script calls mraidBridge.onMraidInjected, so mraidBridge must already be
 * defined in the page when SCRIPT is evaluated.
 */
package com.alviro.sdk;

/**
 * A basic implementation of the MRAID 2.0 specifications.
 * <p/>
 * Note that not all MRAID 2.0 properties and methods are supported.
 *
 * @see MraidBridge
 */
class Mraid {

    /**
     * The complete script text; the static initializer below assigns it exactly once, so it is
     * ready as soon as the class is loaded.
     */
    public static final String SCRIPT;

    static {
        // The script is an immediately invoked function that receives window as global, which
        // keeps every helper and the listener table out of page scope except the mraid object it
        // publishes.
        String result =
                "" +
                        "(function initSDK(global) {\n";

        result +=
                "  var VERSION = '2.0';\n";

        result += "\n";
        // contains walks the object's own enumerable properties and returns true when any value is
        // strictly equal to content. EVENTS borrows it, so EVENTS.contains('ready') is true while
        // a misspelled 'readdy' is false; the contains property itself holds a function, so it
        // never matches an event string.
        result +=
                "  var GENERIC_STATIC_INFO = {\n" +
                        "    contains: function contains(content) {\n" +
                        "      var prop;\n" +
                        "      for (prop in this) {\n" +
                        "        if (this.hasOwnProperty(prop) &&\n" +
                        "            typeof prop !== 'function' &&\n" +
                        "            this[prop] === content) {\n" +
                        "          return true;\n" +
                        "        }\n" +
                        "      }\n" +
                        "      return false;\n" +
                        "    }\n" +
                        "  };\n";

        result += "\n";
        // The supported event names; every listener and broadcast call is checked against these
        // values, so a new event needs a new entry here.
        result +=
                "  var EVENTS = {\n" +
                        "    ERROR: 'error',\n" +
                        "    READY: 'ready',\n" +
                        "    SIZE_CHANGE: 'sizeChange',\n" +
                        "    STATE_CHANGE: 'stateChange',\n" +
                        "    VIEWABLE_CHANGE: 'viewableChange',\n" +
                        "    contains: GENERIC_STATIC_INFO.contains\n" +
                        "  };\n";

        result += "\n";
        // listeners maps an event name to an array of callbacks in registration order; it lives in
        // the constructor's closure, so only the methods defined inside it can read or change it.
        result +=
                "  function Mraid() {\n" +
                        "    var listeners = {};\n";

        result += "\n";
        result += "" +
                "    this.getVersion = function getVersion() {\n" +
                "      return VERSION;\n" +
                "    };\n";

        result += "\n";
        // Rejects unknown event names, then compares by identity (===) against the callbacks
        // already stored: a new function is appended, while adding the same function twice leaves
        // the array unchanged and broadcasts an error event with action 'addEventListener'.
        result += "" +
                "    this.addEventListener = function addEventListener(event, listener) {\n" +
                "      if (!EVENTS.contains(event)) {\n" +
                "        broadcastEvent(EVENTS.ERROR,\n" +
                "                       \"The event '\" + event + \"' is not supported.\",\n" +
                "                       \"addEventListener\");\n" +
                "        return;\n" +
                "      }\n" +
                "\n" +
                "      listeners[event] = listeners[event] || [];\n" +
                "\n" +
                "      var listenerIdx = -1;\n" +
                "      var eventListeners = listeners[event];\n" +
                "      for (var i = 0; i < eventListeners.length; i += 1) {\n" +
                "        var registeredListener = eventListeners[i];\n" +
                "        if (registeredListener === listener) {\n" +
                "          listenerIdx = i;\n" +
                "          break;\n" +
                "        }\n" +
                "      }\n" +
                "\n" +
                "      if (listenerIdx == -1) {\n" +
                "        eventListeners.push(listener);\n" +
                "      } else {\n" +
                "        broadcastEvent(EVENTS.ERROR,\n" +
                "                       \"Failed to add listener for event '\" + event + \"' - listener is already added.\",\n" +
                "                       \"addEventListener\");\n" +
                "      }\n" +
                "    };\n";

        result += "\n";
        // Removes the first identical callback via splice; if the event has no array yet, or the
        // function is not in it, listenerIdx stays -1 and an error event is broadcast instead of
        // removing anything.
        result += "" +
                "    this.removeEventListener = function removeEventListener(event, listener) {\n" +
                "      if (!EVENTS.contains(event)) {\n" +
                "        broadcastEvent(EVENTS.ERROR,\n" +
                "                       \"The event '\" + event + \"' is not supported.\",\n" +
                "                       \"removeEventListener\");\n" +
                "        return;\n" +
                "      }\n" +
                "\n" +
                "      var listenerIdx = -1;\n" +
                "      if (listeners[event] && listeners[event].length > 0) {\n" +
                "        var eventListeners = listeners[event];\n" +
                "        for (var i = 0; i < eventListeners.length; i += 1) {\n" +
                "          var registeredListener = eventListeners[i];\n" +
                "          if (registeredListener === listener) {\n" +
                "            listenerIdx = i;\n" +
                "            break;\n" +
                "          }\n" +
                "        }\n" +
                "      }\n" +
                "\n" +
                "      if (listenerIdx != -1) {\n" +
                "        eventListeners.splice(listenerIdx, 1);\n" +
                "      } else {\n" +
                "        broadcastEvent(EVENTS.ERROR,\n" +
                "                       \"Failed to remove listener for event '\" + event + \"' - listener is not added.\",\n" +
                "                       \"removeEventListener\");\n" +
                "      }\n" +
                "    };\n";

        result += "\n";
        // Every event, errors included, passes through here. An unknown name is turned into an
        // error event, and since 'error' is in EVENTS that nested call does not recurse further.
        // For a known name, the arguments after the event name go to each listener in registration
        // order with this bound to null, so broadcastEvent('sizeChange', 320, 50) calls
        // listener(320, 50). Events with no listeners are dropped silently.
        result += "" +
                "    var broadcastEvent = function broadcastEvent(event) {\n" +
                "      if (!EVENTS.contains(event)) {\n" +
                "        broadcastEvent(EVENTS.ERROR,\n" +
                "                       \"The event '\" + event + \"' is not supported.\",\n" +
                "                       \"broadcastEvent\");\n" +
                "        return;\n" +
                "      }\n" +
                "\n" +
                "      if (listeners[event]  && listeners[event].length > 0) {\n" +
                "        var args = Array.prototype.slice.call(arguments);\n" +
                "        args.shift();\n" +
                "\n" +
                "        var eventListeners = listeners[event];\n" +
                "        for (var i = 0; i < eventListeners.length; i += 1) {\n" +
                "          listener = eventListeners[i];\n" +
                "          listener.apply(null, args);\n" +
                "        }\n" +
                "      }\n" +
                "    };\n";

        result += "\n";
        // The _notify functions sit on the mraid object, so code outside the closure can raise
        // events through them; each one forwards its arguments to broadcastEvent.
        result += "" +
                "    this._notifyReady = function _notifyReady() {\n" +
                "      broadcastEvent(EVENTS.READY);\n" +
                "    }\n";

        result += "\n";
        // Error listeners receive the message first and the action name second, the same order the
        // internal error broadcasts use.
        result += "" +
                "    this._notifyError = function _notifyError(msg, action) {\n" +
                "      broadcastEvent(EVENTS.ERROR, msg, action);\n" +
                "    }\n";

        result += "\n";
        result += "" +
                "    this._notifyStateChange = function _notifyStateChange(newState) {\n" +
                "      broadcastEvent(EVENTS.STATE_CHANGE, newState);\n" +
                "    }\n";

        result += "\n";
        result += "" +
                "    this._notifySizeChange = function _notifySizeChange(width, height) {\n" +
                "      broadcastEvent(EVENTS.SIZE_CHANGE, width, height);\n" +
                "    }\n";

        result += "\n";
        // getState, getPlacementType and isViewable return whatever mraidBridge returns, without
        // conversion.
        result += "" +
                "    this.getState = function getState() {\n" +
                "      return mraidBridge.getState();\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.getPlacementType = function getPlacementType() {\n" +
                "      return mraidBridge.getPlacementType();\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.isViewable = function isViewable() {\n" +
                "      return mraidBridge.isViewable();\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this._notifyViewableChange = function _notifyViewableChange(viewable) {\n" +
                "      broadcastEvent(EVENTS.VIEWABLE_CHANGE, viewable);\n" +
                "    }\n";

        result += "\n";
        // A falsy url (undefined, null or empty string) never reaches the bridge; an error event
        // with action 'open' is broadcast instead.
        result += "" +
                "    this.open = function open(url) {\n" +
                "      if (url) {\n" +
                "        mraidBridge.open(url);\n" +
                "      } else {\n" +
                "        broadcastEvent(EVENTS.ERROR,\n" +
                "                       \"Invalid url. url: \" + url,\n" +
                "                       \"open\");\n" +
                "      }\n" +
                "    };\n";

        result += "\n";
        // Unlike open, a missing url is not an error: the bridge's expand is called with no
        // argument.
        result += "" +
                "    this.expand = function expand(url) {\n" +
                "        if (url) {\n" +
                "          mraidBridge.expand(url);\n" +
                "        } else {\n" +
                "          mraidBridge.expand();\n" +
                "        }\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.resize = function resize() {\n" +
                "      mraidBridge.resize();\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.close = function close() {\n" +
                "      mraidBridge.close();\n" +
                "    };\n";
        result += "\n";
        // The bridge returns JSON text. A falsy result such as an empty string or null yields null
        // rather than a JSON.parse error; otherwise the parsed object is returned. getMaxSize,
        // getDefaultPosition, getScreenSize and the property getters below follow the same
        // pattern.
        result += "" +
                "    this.getCurrentPosition = function getCurrentPosition() {\n" +
                "      var currentPosition = null;\n" +
                "\n" +
                "      var json = mraidBridge.getCurrentPosition();\n" +
                "      if (json) {\n" +
                "        currentPosition = JSON.parse(json);\n" +
                "      }\n" +
                "\n" +
                "      return currentPosition;\n" +
                "    };\n";
        result += "\n";
        result += "" +
                "    this.getMaxSize = function getMaxSize() {\n" +
                "      var maxSize = null;\n" +
                "\n" +
                "      var json = mraidBridge.getMaxSize();\n" +
                "      if (json) {\n" +
                "        maxSize = JSON.parse(json);\n" +
                "      }\n" +
                "\n" +
                "      return maxSize;\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.getDefaultPosition = function getDefaultPosition() {\n" +
                "      var defaultPosition = null;\n" +
                "\n" +
                "      var json = mraidBridge.getDefaultPosition();\n" +
                "      if (json) {\n" +
                "        defaultPosition = JSON.parse(json);\n" +
                "      }\n" +
                "\n" +
                "      return defaultPosition;\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.getScreenSize = function getScreenSize() {\n" +
                "      var screenSize = null;\n" +
                "\n" +
                "      var json = mraidBridge.getScreenSize();\n" +
                "      if (json) {\n" +
                "        screenSize = JSON.parse(json);\n" +
                "      }\n" +
                "\n" +
                "      return screenSize;\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.getExpandProperties = function getExpandProperties() {\n" +
                "      var expandProperties = null;\n" +
                "\n" +
                "      var json = mraidBridge.getExpandProperties();\n" +
                "      if (json) {\n" +
                "        expandProperties = JSON.parse(json);\n" +
                "      }\n" +
                "\n" +
                "      return expandProperties;\n" +
                "    };\n";

        result += "\n";
        // Setters serialize the object with JSON.stringify before handing it over, mirroring the
        // getters' parsing; for example {width: 320} reaches the bridge as the string
        // {"width":320}.
        result += "" +
                "    this.setExpandProperties = function setExpandProperties(properties) {\n" +
                "      mraidBridge.setExpandProperties(JSON.stringify(properties));\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.getOrientationProperties = function getOrientationProperties() {\n" +
                "      var orientationProperties = null;\n" +
                "\n" +
                "      var json = mraidBridge.getOrientationProperties();\n" +
                "      if (json) {\n" +
                "        orientationProperties = JSON.parse(json);\n" +
                "      }\n" +
                "\n" +
                "      return orientationProperties;\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.setOrientationProperties = function setOrientationProperties(properties) {\n" +
                "      mraidBridge.setOrientationProperties(JSON.stringify(properties));\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.getResizeProperties = function getResizeProperties() {\n" +
                "      var resizeProperties = null;\n" +
                "\n" +
                "      var json = mraidBridge.getResizeProperties();\n" +
                "      if (json) {\n" +
                "        resizeProperties = JSON.parse(json);\n" +
                "      }\n" +
                "\n" +
                "      return resizeProperties;\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.setResizeProperties = function setResizeProperties(properties) {\n" +
                "      mraidBridge.setResizeProperties(JSON.stringify(properties));\n" +
                "    };\n";

        result += "\n";
        // useCustomClose, supports, storePicture and playVideo pass their argument through
        // unchanged, unlike the property setters.
        result += "" +
                "    this.useCustomClose = function useCustomClose(flag) {\n" +
                "      mraidBridge.useCustomClose(flag);\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.supports = function supports(feature) {\n" +
                "      return mraidBridge.supports(feature);\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.storePicture = function storePicture(uri) {\n" +
                "      mraidBridge.storePicture(uri);\n" +
                "    };\n";

        result += "\n";
        // The parameters object is serialized to JSON before it crosses to the bridge.
        result += "" +
                "    this.createCalendarEvent = function createCalendarEvent(parameters) {\n" +
                "      mraidBridge.createCalendarEvent(JSON.stringify(parameters));\n" +
                "    };\n";

        result += "\n";
        result += "" +
                "    this.playVideo = function playVideo(uri) {\n" +
                "      mraidBridge.playVideo(uri);\n" +
                "    };\n";

        result += "\n";
        result += "  }\n";

        result += "\n";
        // Order matters: window.mraid is assigned before onMraidInjected is called, so the object
        // is already present on window when that bridge method runs.
        result += "" +
                "  // Mraid setup\n" +
                "  global.mraid = new Mraid();\n" +
                "  mraidBridge.onMraidInjected();\n";

        result += "\n";
        result += "}(window));\n";

        // SCRIPT is final, so this single assignment is the only one.
        SCRIPT = result;
    }
}
