/*
 * Holds the shared constants for the project settings window and its dialogs: pixel sizes for
 * layout, and texts for tabs, labels, tooltips and buttons. It also holds message pieces that
 * callers join into warnings and errors, progress dialog tokens and status lines, and mouse button
 * numbers. As an interface, every field is implicitly public, static and final, so any class that
 * implements or names it reads them directly. Size fields are computed by STGuiConst.resizeInt
 * when the interface is first initialized. The string and mouse fields are compile-time constants
 * that the compiler copies into each class using them, so changing one means recompiling those
 * classes.
 */
package com.st.microxplorer.plugins.projectmanager.gui;

import com.st.microxplorer.customgui.STGuiConst;

/**
 * Constants used by gui
 */
public interface GuiConstants 
{
		  
	  //
	  //==============================================================================
	  //    MISC GUI CONSTANTS
	  //==============================================================================
	  //
   
	  //
	  // Constants for Project settings window
	  //
	  final static int ProjectSettings_Width = STGuiConst.resizeInt(700);
	  /**
	   * The size of the settings window. Like every size below, the base pixel count goes through
	   * STGuiConst.resizeInt once, and the final field keeps the value computed at initialization.
	   */
	  final static int ProjectSettings_Height = STGuiConst.resizeInt(920);
	  
	  /**
	   * Frame allowances, one for the sides and one for the top. They are kept apart from the
	   * inner margins that follow.
	   */
	  final static int Border_WindowsWidthCte = STGuiConst.resizeInt(4);
	  final static int Border_WindowsTopCte = STGuiConst.resizeInt(30);
	  /**
	   * Horizontal and vertical margins share the same base value of 10, so spacing is equal in
	   * both directions before scaling.
	   */
	  final static int Border_HMarginCte = STGuiConst.resizeInt(10);
	  final static int Border_VMarginCte = STGuiConst.resizeInt(10);
	  /**
	   * The base button height of 25 is also used by RadioButton_HeightCte, Combo_HeightCte and
	   * CheckBox_HeightCte, so rows built from these controls get equal heights after the same
	   * scaling.
	   */
	  final static int Button_WidthCte = STGuiConst.resizeInt(100);
	  final static int Button_HeightCte = STGuiConst.resizeInt(25);
	  final static int Button_SeparatorCte = STGuiConst.resizeInt(20);
	  final static int RadioButton_HeightCte = STGuiConst.resizeInt(25);
	  /**
	   * Field widths grow in steps of 30, 60, 90 and 150 base pixels, and all of them share the
	   * 20-pixel Field_HeightCte.
	   */
	  final static int Field_VerySmallWidthCte = STGuiConst.resizeInt(30);
	  final static int Field_SmallWidthCte = STGuiConst.resizeInt(60);
	  final static int Field_MiddleWidthCte = STGuiConst.resizeInt(90);
	  final static int Field_LargeWidthCte = STGuiConst.resizeInt(150);
	  final static int Field_HeightCte = STGuiConst.resizeInt(20);
	  /**
	   * The base gap between fields is 5, half of the 10 used for the margins.
	   */
	  final static int Field_SeparatorCte = STGuiConst.resizeInt(5);
	  final static int Combo_WidthCte = STGuiConst.resizeInt(300);
	  final static int Combo_HeightCte = STGuiConst.resizeInt(25);
	  final static int CheckBox_WidthCte = STGuiConst.resizeInt(250);
	  final static int CheckBox_HeightCte = STGuiConst.resizeInt(25);
	  /**
	   * Extra widths of 30 and 40 before scaling, kept separate from the base widths above.
	   */
	  final static int CheckBox_AddWidthCte = STGuiConst.resizeInt(30);
	  final static int Button_AddWidthCte = STGuiConst.resizeInt(40);

	  /**
	   * Tab titles are plain literals and are not passed through any scaling or lookup, so they
	   * appear exactly as written.
	   */
	  final static String TabName_ProjectCte = "Project";
	  final static String TabName_CodeGenCte = "Code Generator";
	  final static String TabName_ToolChainCte = "ToolChain";
	  final static String TabName_CodeGenSrtingCte = "Advanced Settings";
	  
	  /**
	   * Constants ending in PanelCte hold the heading text of a group. The others hold the text of
	   * single fields or options.
	   */
	  final static String Label_SettingProjectPanelCte = "Project Settings";
	  final static String Label_SettingProjectNameCte = "Project Name"; 
	  final static String Label_SettingProjectLocationCte = "Project Location";
	  final static String Label_SettingBootModeCte = "Dual Core Boot Mode";
	  final static String Label_SettingProjectFolderCte = "Project Folder";
	  final static String Label_SettingToolChainCte = "Toolchain / IDE";  
	  /**
	   * Short caption, meant to stand next to the toolchain choice rather than on its own.
	   */
	  final static String Label_SettingToolChainVersionCte = "Min Version";   
	  final static String Label_InstalledToolChainCte =  "Use installed toolchain / IDE";
	  final static String Label_ToolChainLocationCte =  "Toolchain Folder Location";
	  final static String Label_LinkerSettingsPanelCte =  "Linker Settings";
	  /**
	   * Heap and stack labels both say minimum, matching sizes entered as lower bounds.
	   */
	  final static String Label_HeapCte = "Minimum Heap Size";
	  final static String Label_StackCte = "Minimum Stack Size";
	  final static String Label_SettingMcuPanelCte = "Mcu and Firmware Package";
	  final static String Label_SettingMcuReferenceCte = "Mcu Reference";
	  final static String Label_LatestAvailableFirmwareCte = "Use latest available version";
	  final static String Label_SettingMcuFirmwareCte = "Firmware Package Name and Version";
	  final static String Label_SettingProjectAppliStructureCte = "Application Structure";
	  final static String Label_SettingProjectGenerateUnderRootCte = "Generate Under Root";
	  final static String Label_SettingProjectGenerateMainCte = "Do not generate the main()"; 
	  final static String Label_OpenSTLinuxPanelCte = "OpenSTLinux Settings";
	  final static String Label_SettingDeviceTreeLocation = "DeviceTree Root Location";
	  final static String Label_Manifest_Version = "Manifest Version";
	  /**
	   * Ends with a colon because the manifest content follows this label.
	   */
	  final static String Label_Manifest_Content = "Manifest Content:";
	  /**
	   * Two column headings in one string. The run of spaces sets the column gap, which lines up
	   * with the rows below only if those use the same spacing and font.
	   */
	  final static String Label_Manisfest_Firmwares_Info = "Firmware Name                 Community Version";
	  final static String Label_FirmwareFilesPanelCte = "STM32Cube MCU packages and embedded software packs";
	  /**
	   * The library option constants come as label and tooltip pairs. This option has two
	   * tooltips: Tooltip_LibraryPackCte for when it applies, and Tooltip_LibraryPackDisabledCte
	   * explaining which project format it is limited to.
	   */
	  final static String Label_LibraryPackCte = "Use Software Pack Library in the project";
	  final static String Tooltip_LibraryPackCte = "Needed library files are not copied to the project folder: Software Pack Library  files used as reference";
	  final static String Tooltip_LibraryPackDisabledCte = "Software Pack Library files can be used only with MDK-GPDSC format";
	  final static String Label_LibraryAllCopyCte = "Copy all used libraries into the project folder";
	  final static String Tooltip_LibraryAllCopyCte = "When a libray (HAL, FatFs, USB, etc...) is used, all files of this library is copied to the project folder";
	  /**
	   * Unlike its neighbours, this option has no matching tooltip constant.
	   */
	  final static String Label_LibraryNeedCopyCte = "Copy only the necessary library files";
	  final static String Label_LibraryLinkFileCte = "Add necessary library files as reference in the toolchain project configuration file";
	  final static String Tooltip_LibraryLinkFileCte = "Needed library files are not copied to the project folder but remain on Repository. Toolchain configuration lists these files";
	  final static String Label_GeneratedFilesPanelCte = "Generated files";
	  /**
	   * Each option from here to Label_SAveProjectAfterCodeGenerationCte has a Tooltip_ constant
	   * with the same stem, which explains what happens when the box is unchecked or checked.
	   */
	  final static String Label_GenerateCoupleFilesCte = "Generate peripheral initialization as a pair of '.c/.h' files per peripheral";
	  final static String Tooltip_GenerateCoupleFilesCte = "If not checked, all peripheral initialization will be done in the main or in the middleware initialization for peripherals used by the Middleware";
	  final static String Label_BackupFilesCte = "Backup previously generated files when re-generating";
	  final static String Tooltip_BackupFilesCte = "Before re-generating, all sources & header files are saved with '.bak' extension";
	  final static String Label_KeepUserCodeCte = "Keep User Code when re-generating";
	  final static String Tooltip_KeepUserCodeCte = "During generation, tag-delimited User Code is kept";
	  final static String Label_DeleteFilesCte = "Delete previously generated files when not re-generated";
	  final static String Tooltip_DeleteFilesCte = "After a configuration change, some previously generated files may not be needed anymore. Select the checkbox to force their deletion at next code generation";
	  final static String Label_SAveProjectAfterCodeGenerationCte = "Save configuration automatically when generating code";
	  final static String Tooltip_SAveProjectAfterCodeGenerationCte = "After generating code, the project is not saved by default. Select the checkbox to save configuration automatically after generating code.";
	  /**
	   * The HAL group has two option labels and no tooltips.
	   */
	  final static String Label_HalSettingsPanelCte = "HAL Settings";
	  final static String Label_HalFreePinsCte = "Set all free pins as analog (to optimize the power consumption)";
	  final static String Label_HalFullAssertCte = "Enable Full Assert";
	  /**
	   * Three optimization choices under one heading: size, speed and balanced.
	   */
	  final static String Label_CompilerOptionsPanelCte = "Compiler Optimizations";
	  final static String Label_OptimizeSizeCte = "Optimize Size";
	  final static String Label_OptimizeSpeedCte = "Optimize Speed";
	  final static String Label_OptimizeBalancedCte = "Balanced Size/Speed";
		

	  /**
	   * Button_BrowseCte, Button_BrowseToolChainCte and Button_BrowseDTCte differ only in trailing
	   * spaces (none, one, two). They look alike on screen, but equals() tells them apart.
	   */
	  final static String Button_BrowseCte = "Browse";
	  final static String Button_BrowseFWCte = "Local Firmware";
	  final static String Button_BrowseToolChainCte = "Browse ";
	  final static String Button_CancelCte = "Cancel";
	  /**
	   * Ok and Cancel are single words with no trailing spaces.
	   */
	  final static String Button_OkCte = "Ok";
	  final static String Button_MigrateCte =   "Migrate to the latest supported Firmware version";
	  final static String Button_BrowseDTCte = "Browse  ";
	  final static String Button_TCCte = "Add new IDE";
	  
	  /**
	   * Written without a space, unlike Label_SettingProjectNameCte, so the two values are not
	   * interchangeable.
	   */
	  final static String TextField_ProjectName = "ProjectName";

	  /**
	   * Leaves a parenthesis open, and each of the next four constants starts with the closing
	   * parenthesis. A caller writes this, the package name, then one of them; for a package named
	   * PkgA this gives "The Firmware Package (PkgA) required by the Project is not the latest
	   * version available…".
	   */
	  final static String Warning_SelectedFirmwareCte = "The Firmware Package (";
	  final static String Warning_NotRepositoryCte = ") or one of its dependencies required by the Project is not available in your STM32CubeMX Repository.\n";
	  final static String Warning_NotUpToDateCte = ") required by the Project is not the latest version available in your STM32CubeMX Repository.\n";
	  final static String Warning_ObsoleteNotManagedCte = ") required by the Project is no longer managed by STM32Cube.\n";
	  final static String Warning_NotUsedbySoftwareCte = ") required by the Project is not supported by this STM32CubeMX version.\n";
	  /**
	   * The question lines end with a blank line ("\n\n"), which separates them from any text that
	   * follows.
	   */
	  final static String Warning_DoYouDownloadNowCte = "Do you want to download this now ?\n\n";
	  final static String Warning_YouCanContinueCte = "You can continue with this Firmware Package,\n";
      final static String Warning_ContinueOrMigrateCte = "Continue now or Migrate Project ?\n\n";
      
	  /**
	   * Ends with a space so a version string can be appended directly.
	   */
	  final static String Warning_CreationWithCubeCte = "This project has been created with CubeMX version ";
	  /**
	   * Two explanation lines, each ending in one newline, followed by a question ending in two.
	   * The groups at Warning_IsNeededSetAndGenCte, Warning_IsPossibleMigrateCte and
	   * Warning_IsNeededSetAndMigrateCte follow the same pattern.
	   */
	  final static String Warning_IsNeededtoGenCodeCte = "You can download the missing Firmware Package,\n";
	  final static String Warning_IsNeededtoGenCode2Cte = "or you can continue and generate only source code, without Project settings.\n";
	  final static String Warning_DownloadOrGenCodeCte = "Download now or Continue ?\n\n";

	  final static String Warning_IsNeededSetAndGenCte = "You can download the missing Firmware Package, but connection to ST Server is not setted.\n";
	  final static String Warning_IsNeededSetAndGen2Cte = "Or you can continue and generate only source code, without Project settings.\n";
	  final static String Warning_SetProxyOrGenCodeCte = "Set this connection (and download) now or Continue ?\n\n";

	  final static String Warning_IsPossibleMigrateCte = "You can download the missing Firmware Package,\n";
	  final static String Warning_IsPossibleMigrate2Cte = "or you can migrate the project and work with the latest version of the Firmware Package.\n";
	  /**
	   * Same wording as Warning_IsNeededMigrate2Cte but with one newline, because a question line
	   * still follows here; the other ends its group and so has two.
	   */
	  final static String Warning_IsPossibleMigrate3Cte = "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n";
	  final static String Warning_DownloadOrMigrateCte = "Download now or Migrate Project ?\n\n";

	  /**
	   * A two-line group with no question, ending in a blank line.
	   */
	  final static String Warning_IsNeededMigrateCte = "You need to migrate the project and work with the latest version of the Firmware Package.\n";
	  final static String Warning_IsNeededMigrate2Cte = "Warning: some parameters may be modified during migration to be compliant with latest Firmware version.\n\n";

	  final static String Warning_IsNeededSetAndMigrateCte = "You can download the missing Firmware Package, but connection to ST Server is not setted.\n";
	  final static String Warning_IsNeededSetAndMigrate2Cte = "Or you can migrate the project and work with the latest version of the Firmware Package.\n";
	  final static String Warning_SetProxyOrMigrateCte = "Set this connection (and download) now or Migrate Project ?\n\n";
	  
	  /**
	   * A statement line followed by a confirmation question ending in a blank line.
	   */
	  final static String Warning_YouAskMigrateCte = "You ask to migrate the project and work with the latest version of the Firmware Package.\n";
	  final static String Warning_ConfirMigrateCte = "Do you confirm this migration ?\n\n";
	  
	  /**
	   * Starts with a newline so it begins on its own line after earlier message text;
	   * Warning_IsDowloading2Cte then closes with a blank line.
	   */
	  final static String Warning_IsDowloadingCte = "\nThe 'Check for Update' or 'Install New Libraries' window is already open and prevents this Firmware Package download.";
      final static String Warning_IsDowloading2Cte = "Please close it and reselect 'Generate Code'.\n\n";

	  /**
	   * Starts with "\nBut", so it continues an earlier message rather than standing alone.
	   */
	  final static String Warning_IsStanAloneDowloadCte = "\nBut 'STM32Cube Updater' software is already downloading to Repository folder.\n";
      final static String Warning_IsStanAloneDowload2Cte = "Please wait for the download to complete and reselect 'Generate Code'.\n\n";

	  final static String Warning_PleaseVerifySoftwareCte = "To use this Project, update your STM32CubeMX installation to the latest version.\n\n";
	  final static String Warning_FileVersionTooHighCte = "The version of the current IOC is too high.\n";
	  final static String Warning_FileVersionTooHighLine1Cte = "This IOC file has been generated with CubeMX version "; 
	  final static String Warning_FileVersionTooHighLine2Cte = "Your current CubeMX version is "; 
	  final static String Warning_FileVersionTooHighLine3Cte = "Please update to a newest CubeMX version to be able to open this IOC.";
	  final static String Warning_FileVersionTooHighLine1CteForIDE = "This IOC file has been generated with CubeMX plugin version "; 
	  final static String Warning_FileVersionTooHighLine2CteForIDE = "You current plugin version is "; 
	  final static String Warning_FileVersionTooHighLine3CteForIDE = "Please update to a newest CubeMX plugin version to be able to open this IOC (Check for Update menu).";
	  /**
	   * Contains an embedded newline, so it shows as two lines.
	   */
	  final static String Warning_NoFirmwarePackageCte = "No Firmware Package is selected on Project Setting.\nPlease use 'Updater' Module to check connection on 'ST Server' and set proxy if necessary.";
	  
	  final static String Error_ProjectNameEmptyCte = "The Project Name cannot be empty. Please indicate Project Name.";
	  /**
	   * The listed characters are backslash, slash, colon, double quote, asterisk, question mark,
	   * angle brackets and bar; the backslash and quote are escaped in the literal.
	   * Error_ProjectLocationBadCharCte drops backslash and slash from its list, since a location
	   * is a path and needs separators.
	   */
	  final static String Error_ProjectNameBadCharCte = "The Project Name cannot be have theses characters (\\/:\"*?<>|). Please change Project Name.";
	  final static String Error_ProjectLocationEmptyCte = "The Project Location cannot be empty. Please indicate Project Location Folder.";
	  final static String Error_ProjectLocationBadCharCte = "The Project Location cannot be have theses characters (:\"*?<>|). Please change Project Location Name.";
	  final static String Error_ProjectLocationErrorCte = "The Project Location cannot be found or created (bad drive or error on path). Please change Project Location Name.";
	  /**
	   * Used when a path exists but names a file instead of a folder. Error_DeviceTreeTypeCte is
	   * the same case for the device tree folder.
	   */
	  final static String Error_ProjectTypeCte= "The Project Folder is a File. It cannot be used as a Folder. Please change Project Folder.";
	  final static String Error_ReadOnlyProjectFile= "The Project file cannot be written (Read Only)";		 
	  final static String Error_DeviceTreeLocationEmptyCte = "The DeviceTree Root Location cannot be empty. Please indicate DeviceTree Location.";
	  final static String Error_DeviceTreeTypeCte = "The DeviceTree Folder is a File. It cannot be used as a Folder. Please change DeviceTree Folder.";
	  
	  /**
	   * Leaves a parenthesis open, like Warning_SelectedFirmwareCte, so a file name can follow.
	   */
	  final static String Warning_SameFileCte = "This Project File (";
	  final static String Warning_OverwriteFileCte = "Overwrite this file by this new Project ?";

	  /**
	   * Error_AnotherFile1Cte and Error_AnotherFile2Cte bracket a file name the same way.
	   * Error_AnotherFileCte and the two End texts are complete sentences.
	   */
	  final static String Error_AnotherFileCte = "Anothers Project Files already exist in chosen folder.\n";
	  final static String Error_AnotherFile1Cte = "A Project File (";
	  final static String Error_AnotherFile2Cte = ") already exist in chosen folder.\n";
	  final static String Error_AnotherFileEndCte= "The Project cannot be created in this folder.";
	  final static String Error_AnotherIOCFileEndCte= "Two Projects (.ioc) cannot be created in the same folder.";	  
	  final static String Error_ProblemDownloadCte = "Problem to Download Firmware Package. Please retry with the Updater module.";	  
		  
   	  /**
   	   * Token values, not display text. Each is a distinct short string with a Dialog_ prefix, and
   	   * ProgressDialog_setIndeterminate uses the shortened "Dialog_SetInde". Code matching them
   	   * should reference these constants rather than retyped strings.
   	   */
   	  final static String ProgressDialog_setText = "Dialog_SetText";
   	  final static String ProgressDialog_setErrorText = "Dialog_SetErrorText";
   	  final static String ProgressDialog_setInfoDialog = "Dialog_SetInfoDialog";
   	  final static String ProgressDialog_setErrorDialog = "Dialog_SetErrorDialog";
	  final static String ProgressDialog_setIndeterminate = "Dialog_SetInde";
 	  final static String ProgressDialog_setProgress = "Dialog_SetProgress";
 	  final static String ProgressDialog_setProgressText = "Dialog_SetProgressText";
 	  final static String ProgressDialog_setProgressVisible = "Dialog_SetProgressVisible";
 	  /**
 	   * Unlike the tokens around it, this is a readable sentence ending in an ellipsis.
 	   */
 	  final static String ProgressDialogGeneratingProjectCte = "Generating Project...";
 	  
	  /**
	   * Status lines, each ending with an ellipsis. The last group names one project kind per
	   * line, so one line exists for each supported kind.
	   */
	  final static String ProjectGenerationStatus_LoadOldProjectSettings = "Loading old project settings...";
	  final static String ProjectGenerationStatus_BackupPreviousFiles = "Saving user data (Backup previous files)...";
	  final static String ProjectGenerationStatus_GeneratingUserSourceCode = "Generating user source code...";
	  final static String ProjectGenerationStatus_SearchFiles = "Search needed files for the project...";
	  final static String ProjectGenerationStatus_CopyLibrariesFiles = "Copying libraries files...";
	  final static String ProjectGenerationStatus_SaveProjectSettings = "Saving project settings...";
	  final static String ProjectGenerationStatus_GenerateGPDSCFile = "Generate GPDSC File...";
	  final static String ProjectGenerationStatus_GeneratingIARProject = "Generating EWARM project...";
	  final static String ProjectGenerationStatus_GeneratingKeilProject = "Generating Keil project...";
	  final static String ProjectGenerationStatus_GeneratingTrueSTUDIOProject = "Generating TrueSTUDIO project...";
	  final static String ProjectGenerationStatus_GeneratingSW4STM32Project = "Generating SW4STM32 project...";	  
	  final static String ProjectGenerationStatus_GeneratingSGPDSCProject = "Generating GPDSC Format project...";
 	  
	  /**
	   * More tokens with the same Dialog_ prefix. Each value must stay distinct from the others in
	   * both groups.
	   */
	  final static String ProgressDialog_setOkButton = "Dialog_SetOkButton";
	  final static String ProgressDialog_pressOkButton = "Dialog_PressOkButton";
	  final static String ProgressDialog_setCancelButton = "Dialog_SetCancelButton";
	  final static String ProgressDialog_OkButton = "Dialog_OkButton";
	  final static String ProgressDialog_CancelButton = "Dialog_CancelButton";
	  final static String ProgressDialog_setVisible = "Dialog_SetVisible";
	  final static String ProgressDialog_setModal = "Dialog_SetModal";
	  
	  /**
	   * Ends with a newline so that following text, such as FinishOrCancelCurrentAction, starts on
	   * its own line.
	   */
	  final static String code_isBeingGeneratedCte = "Code is being generated:\n";
	  final static String FinishOrCancelCurrentAction ="You need to finish (or cancel) it before to exit from MicroXplorer.\n";

	  //mouse
    final static public int Mouse_LeftButtonCte = 1;
    /**
     * The values 1, 2 and 3 equal java.awt.event.MouseEvent.BUTTON1, BUTTON2 and BUTTON3, so they
     * can be compared with MouseEvent.getButton(). The explicit public changes nothing inside an
     * interface.
     */
    final static public int Mouse_MiddleButtonCte = 2;
    final static public int Mouse_RightButtonCte = 3;
	  

	  final static String GRAPHICS_NO_MORE_SUPPORTED_WARNING_HEADER = "Loading a project containing graphic firmware configuration";  	  
	  /**
	   * HTML pieces to be joined in the order 01, 02, 03, 04, 05. Piece 01 opens a paragraph and
	   * stops before the first link, 03 closes it, opens a second paragraph and stops before the
	   * second link, and 05 closes that. The tags balance only when all five are used in order.
	   */
	  final static String GRAPHICS_WARNING_01 = "<p>The project you are opening contains Graphic firmware configuration.<br>"
			  								  +"Starting from STM32CubeMX 5.5.0, Graphic firmware configuration management logic has changed.<br>"
			  								  +"Please refer to Graphic firmware migration application note available at this link ";
	  /**
	   * Bare link text with no scheme or anchor tag, so it shows as plain text unless the caller
	   * adds markup.
	   */
	  final static String GRAPHICS_WARNING_02_MIGRATION_LINK = "www.st.com/stm32cubemx_gfx_mw_migration"; 
	  final static String GRAPHICS_WARNING_03 = "</p><p>If you want to benefit from your previous configurations except the Graphic firmware one, you can start a new project and use <br>"
			  								  + "the 'import' feature.<br>"
			  								  + "If you want to continue using your project in the former way you can dowload STM32CubeMX 5.4.0 or earlier versions at <br>";  	  
	  final static String GRAPHICS_WARNING_04_FORMER_VERSION_LINK = "www.st.com/en/development-tools/stm32cubemx.html";
	  final static String GRAPHICS_WARNING_05 = "</p>";  	
}
