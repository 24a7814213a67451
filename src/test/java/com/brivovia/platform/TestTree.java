package com.brivovia.platform;

import com.brivovia.framework.AppData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * Starts AppData on a fresh temporary copy of the shipped WEB-INF tree.
 */
public class TestTree {

	/** @return the system path (ends with "/") */
	public static String start() throws Exception {
		Path dir = Files.createTempDirectory("webapp");
		Path src = Path.of("src/main/webapp");
		try (Stream<Path> files = Files.walk(src)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				Path target = dir.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(target);
				else Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		String path = dir.toString().replace(File.separatorChar, '/') + "/";
		AppData.getInstance().start(path);
		return path;
	}
}
