// Stand-in for the cling DLNA library's IResponse (the answer handed to ControlCallback; no members are read).
package com.nesp.android.cling.entity;

public interface IResponse {
}
