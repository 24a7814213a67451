package com.brivovia.commons;

import java.util.ArrayList;

public class PackageClass {
	public static String[] getPackages(String pkg) throws Exception { return null; }
	public static ArrayList<String> getClasses(String pkg) throws Exception { return null; }
}
