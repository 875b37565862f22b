/*
 * Lists every provider whose pair goes into the settings URL; list order is the order of the query
 * parameters, because buildRequestUrl joins them as iterated.
 */
package com.drarerix.maker.business.remotesettings

val providers: ArrayList<ParamProvider<*>> = arrayListOf(
    VersionCodeParam(),
    VersionParam(),
    DeviceIdParam(),
    AppNameParam(),
    AidParam(),
    ChannelParam(),
    ResolutionWidthParam(),
    ResolutionHeightParam(),
    PhoneModelParam(),
    GpuRenderParam(),
    UserIdParam(),
    AppEnvParam(),
    NewUserParam(),
    RegionParam()
)
