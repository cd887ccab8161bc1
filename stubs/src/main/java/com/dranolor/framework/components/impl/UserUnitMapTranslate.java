package com.dranolor.framework.components.impl;

/** Stand-in: the translator slot of SysUnitFilterEngine; unit expressions need nothing from it here. */
public class UserUnitMapTranslate {
}
