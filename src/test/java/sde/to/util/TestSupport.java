package sde.to.util;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringWriter;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * Shared by the tests: runs a job and returns what it wrote.
 */
public class TestSupport {

	public interface Job {
		void run() throws Exception;
	}

	/**
	 * Runs a chart job and checks the PNG that it writes as path + CUtility.getToDay() + ".png".
	 */
	public static void png(String path, Job job) throws Exception {
		File before = new File(path + CUtility.getToDay() + ".png");
		before.delete();
		job.run();
		File file = before.exists() ? before : new File(path + CUtility.getToDay() + ".png");
		assertTrue(file + " is written", file.exists());
		assertNotNull(ImageIO.read(file));
	}

	/**
	 * What the loggers write while the job runs.
	 */
	public static String log(Job job) throws Exception {
		StringWriter w = new StringWriter();
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), w);
		Logger.getRootLogger().addAppender(appender);
		try {
			job.run();
		} finally {
			Logger.getRootLogger().removeAppender(appender);
		}
		return w.toString();
	}

	/**
	 * What the job prints on System.out.
	 */
	public static String out(Job job) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b, true, "UTF-8"));
		try {
			job.run();
		} finally {
			System.setOut(old);
		}
		return b.toString("UTF-8");
	}

	public static void closeWindows() {
		for (Frame f : Frame.getFrames())
			f.dispose();
	}
}
