/*
 * Checks how ConfigFileManager rewrites repository paths for copied library files.
 */
package com.st.microxplorer.plugins.projectmanager.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ConfigFileManagerTest
{
	/** Library files copied into the project keep their path below the known prefix; longer prefixes win. */
	@Test
	public void copiedLibraryPathsKeepTheirPartBelowTheKnownPrefix() throws Exception
	{
		ProjectSettings settings = new ProjectSettings();
		ConfigFileManager manager = new ConfigFileManager(settings, new ToolchainGenerator(settings));
		// Here the prefix "Drivers/" is dropped and the rest is kept below "Dest/".
		assertEquals("Dest/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c",
				manager.updateSuffixPathName("Drivers/STM32F4xx_HAL_Driver/Src/stm32f4xx_hal.c", "Dest/"));
		// The longer prefix "Drivers/BSP/Components/" wins over "Drivers/".
		assertEquals("Dest/lsm6dsl/lsm6dsl.c", manager.updateSuffixPathName("Drivers/BSP/Components/lsm6dsl/lsm6dsl.c", "Dest/"));
		// The path has no known prefix, so it is kept whole, and "/" is added after "Dest".
		assertEquals("Dest/Core/Src/main.c", manager.updateSuffixPathName("Core/Src/main.c", "Dest"));
		assertEquals("", manager.updateSuffixFileName("Dest", "Core/Src/main.c"));
	}
}
