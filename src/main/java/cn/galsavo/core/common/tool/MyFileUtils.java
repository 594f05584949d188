package cn.galsavo.core.common.tool;

/**
 * The SDK's file helper; PandaSDK creates one when it starts, and it keeps nothing.
 */
public class MyFileUtils {
}
