package Miscellaneous;

/** The log kept while Debug Mode is on; Global.debugLog holds it when there is one. */
public class DebugLog {
}
