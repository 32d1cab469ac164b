/*
 * Stand-in for a class of the MIIT device identifier SDK's native part, a device service not part
 * of this project. com.bun.miitmdid.c.j.b.b only names it.
 */
package com.bun.miitmdid.c.j.b;

public class c {
}
