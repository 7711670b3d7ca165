/*
 * Collects the fixed values the project manager engine reads: property keys, toolchain names,
 * versions and indexes, folder and file names, section and key names, and file category keys. As
 * an interface extending PluginViewConstants, every field is implicitly public, static and final,
 * and an implementing class sees both sets of names without qualification. It declares no methods,
 * and the only field built from a runtime value is fileSeparator, with GPDSCTemplate built from
 * it. Several arrays have matching lengths, so adding or reordering an entry in one changes what
 * the same index finds in the others.
 */
package com.st.microxplorer.plugins.projectmanager.engine;

import com.st.microxplorer.plugin.PluginViewConstants;

import java.io.File;

/**
 * Constants shared by the project manager engine.
 * 
 */
public interface EngineConstants extends PluginViewConstants {

	/**
	 * Base project file name with no extension; joined with ProjectFile_ExtensionCte it reads
	 * "Untitled.ioc".
	 */
	public static final String	Default_ProjectFileNameCte = "Untitled" ;	/*cstcheck +spelling*/
	/**
	 * Like most String and primitive fields here, this is a compile-time constant, so its value is
	 * copied into each class that reads it, and a change takes effect there only after that class
	 * is recompiled.
	 */
	public static final String	FileVersion = "3.0" ;	/*cstcheck +spelling*/
	/**
	 * A separate literal from FileVersion, so changing one leaves the other as it was.
	 */
	public static final String	FileVersion_ForCubeIDE = "3.1" ;	/*cstcheck +spelling*/

	/**
	 * Property keys from here on mostly share the "ProjectManager." prefix, and the whole string,
	 * prefix included, is the key value.
	 */
	public static final String	PropertyName_registerCallBackCte = "ProjectManager.RegisterCallBack" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_Example_Source = "ProjectManager.ExampleSource" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_ProjectNameCte = "ProjectManager.ProjectName" ;	/*cstcheck +spelling*/
    /**
     * The suffix of this value is all lowercase, unlike its neighbours, and Java string equality
     * is case sensitive, so it must be written exactly as here.
     */
    public static final String 	PropertyName_functionlistCte = "ProjectManager.functionlistsort" ;    /*cstcheck +spelling*/
	public static final String	PropertyName_ProjectPathCte = "ProjectManager.ProjectPath" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_DeviceTreeLocationCte = "ProjectManager.DeviceTreeLocation" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_ToolChainLocationCte = "ProjectManager.ToolChainLocation" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_TargetToolchainCte = "ProjectManager.TargetToolchain" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_ComputerToolchainCte = "ProjectManager.ComputerToolchain" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_DeviceIdCte = "ProjectManager.DeviceId" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_FirmwarePackageCte = "ProjectManager.FirmwarePackage" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_CustomerFirmwarePackageCte = "ProjectManager.CustomerFirmwarePackage" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_defaultFWLocationCte = "ProjectManager.DefaultFWLocation" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_LastFirmwareCte = "ProjectManager.LastFirmware" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_ProjectBuildCte = "ProjectManager.ProjectBuild" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_ProjectFileNameCte = "ProjectManager.ProjectFileName" ;	/*cstcheck +spelling*/
	/**
	 * Holds the same string as PropertyName_LibraryCopy further down, so the two constants name
	 * one property key.
	 */
	public static final String	PropertyName_LibraryCopyCte = "ProjectManager.LibraryCopy" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_CoupleFileCte = "ProjectManager.CoupleFile" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_BackupPreviousCte = "ProjectManager.BackupPrevious" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_KeepUserCodeCte = "ProjectManager.KeepUserCode" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_DeletePreviousCte = "ProjectManager.DeletePrevious" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_SaveConfigurationCte = "ProjectManager.SaveConfiguration" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_HeapSizeCte = "ProjectManager.HeapSize" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_StackSizeCte = "ProjectManager.StackSize" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_UnderRootCte = "ProjectManager.UnderRoot" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_NoMainCte = "ProjectManager.NoMain" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_PreviousToolChainCte = "ProjectManager.PreviousToolchain" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_FreePinsCte = "ProjectManager.FreePins" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_HalAssertFullCte = "ProjectManager.HalAssertFull" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_CompilerOptimizeCte = "ProjectManager.CompilerOptimize" ;	/*cstcheck +spelling*/
	public static final String	PropertyName_AskForMigrateCte = "ProjectManager.AskForMigrate" ;	/*cstcheck +spelling*/
	/**
	 * Unlike the keys around it, this one uses the "MxCube." prefix instead of "ProjectManager.".
	 */
	public static final String	PropertyName_FileMxVersionCte = "MxCube.Version" ;	/*cstcheck +spelling*/
	/* Graphics framework Properties names */
	public static final String 	PROPERTY_NAME_GRAPHICS_TGFX_SIGNAL = "VP_GRAPHICS_VS-Touch-GFX.Signal";   /*cstcheck +spelling*/
	/**
	 * Both graphics keys start with "VP_GRAPHICS_VS-" and end with ".Signal"; only the middle part
	 * differs.
	 */
	public static final String 	PROPERTY_NAME_GRAPHICS_STEMWIN_SIGNAL = "VP_GRAPHICS_VS-STemWin.Signal";  /*cstcheck +spelling*/

	/** ***** Properties **** */
	/* project manager - template engine properties */
	public static final String 	PropertyName_TemplateSourcePathCte = "ProjectManager.TemplateSourcePath";            /*cstcheck +spelling*/          
	/**
	 * Destination counterpart of PropertyName_TemplateSourcePathCte; the two differ only in the
	 * word after "Template".
	 */
	public static final String 	PropertyName_TemplateDestinationPathCte = "ProjectManager.TemplateDestinationPath";  /*cstcheck +spelling*/      
	public static final String 	PropertyName_TemplatesListCte = "ProjectManager.TemplatesList";                      /*cstcheck +spelling*/                
	/**
	 * The two UseDefault keys mirror the source and destination path keys above, each with
	 * "UseDefault" in front of the path word.
	 */
	public static final String 	PropertyName_UseDefaultSourcePathCte = "ProjectManager.UseDefaultSourcePath";       /*cstcheck +spelling*/        
	public static final String 	PropertyName_UseDefaultDestinationPathCte = "ProjectManager.UseDefaultDestinationPath"; /*cstcheck +spelling*/  

	/* Ioc Origin, Import or Create*/
	public static final String PropertyName_IOC_ORIGIN = "ProjectManager.iocOrigin";/*cstcheck +spelling*/

	/* Motor control an other projects*/
	public static final String MotorControllProject ="MotorControl"; /*cstcheck +spelling*/

    /** *** Users usage **************************************************** */
    public static final String PropertyName_MainLocationCte = "ProjectManager.MainLocation"; /*cstcheck +spelling*/
    /**
     * Keys in this group keep the "ProjectManager." prefix, like the property keys at the top of
     * the interface.
     */
    public static final String PropertyName_BootMode = "ProjectManager.BootMode"; /*cstcheck +spelling*/
    public static final String PropertyName_Example = "ProjectManager.Example"; /*cstcheck +spelling*/
    /**
     * Same value as PropertyName_LibraryCopyCte, so both names refer to one key.
     */
    public static final String PropertyName_LibraryCopy = "ProjectManager.LibraryCopy"; /*cstcheck +spelling*/
    /**
     * Two button labels; ButtonFullOptionsCte below inserts a middle label, so a label's index
     * differs between the arrays: "Close" is index 1 here and index 2 there.
     */
    public static final Object[] ButtonOptionsCte = { "Open Folder", "Close" }; /*cstcheck +spelling*/
	/**
	 * Three labels, with the first and last matching the two entries of ButtonOptionsCte.
	 */
	public static final Object[] ButtonFullOptionsCte = { "Open Folder", "Open Project", "Close"}; /*cstcheck +spelling*/

    /** *** IDE Version***************************************************** */
    public static final String	IDEName_IARCte = "EWARM";	/*cstcheck +spelling*/
    /**
     * Each versioned name is the text of IDEName_IARCte followed by a space and a version tag,
     * written as a literal instead of being built from that constant.
     */
    public static final String	IDEName_IARV8Cte = "EWARM V8";	/*cstcheck +spelling*/
    public static final String	IDEName_IARV832Cte = "EWARM V8.32";	/*cstcheck +spelling*/
    public static final String	IDEName_IARV7Cte = "EWARM V7";	/*cstcheck +spelling*/
    /**
     * Versions are held as text, not numbers; the text order of "6.70", "7.10" and "7.20" matches
     * their numeric order only because each has a single digit before the dot.
     */
    public static final String	IDEVersion_IARCte = "6.70";	/*cstcheck +spelling*/
    public static final String	IDEVersionL0_L1_IARCte = "7.20";	/*cstcheck +spelling*/
    public static final String	IDEVersionF334_IARCte = "7.10";	/*cstcheck +spelling*/
    /**
     * The IDEIndex_ constants across this interface take the values 0, 2, 3, 4, 5, 6 and 7; they
     * are fixed numbers and are not derived from positions in the toolchain name arrays.
     */
    public static final int 	IDEIndex_IARCte = 0;/*cstcheck +spelling*/

    /**
     * The versioned names that follow repeat this base name plus a space and a version tag, as
     * separate literals.
     */
    public static final String	IDEName_KeilCte = "MDK-ARM";	/*cstcheck +spelling*/
	public static final String  IDEName_Keilv4Cte = "MDK-ARM V4";  /*cstcheck +spelling*/
	public static final String  IDEName_Keilv5Cte = "MDK-ARM V5";  /*cstcheck +spelling*/
	public static final String  IDEName_Keilv527Cte = "MDK-ARM V5.27";  /*cstcheck +spelling*/
    /**
     * Dotted version text; the next constant raises only the first digit group.
     */
    public static final String	IDEVersion_KeilCte = "4.73";	/*cstcheck +spelling*/
    public static final String	IDEVersionL0_KeilCte = "5.10";	/*cstcheck +spelling*/
    /**
     * Joins the text of IDEName_KeilCte and IDEVersion_KeilCte with a space, written out as one
     * literal.
     */
    public static final String	IDEMdkArm_4_73Cte = "MDK-ARM 4.73";	/*cstcheck +spelling*/
    public static final int 	IDEIndex_KeilCte = 2;	/*cstcheck +spelling*/
	/**
	 * Continues the numbering from IDEIndex_KeilCte, one higher.
	 */
	public static final int IDEIndex_Keilv5Cte = 3;   /*cstcheck +spelling*/

    /** *** Allsystem Version***************************************************** */
    public static final String	IDEName_TrueStudioCte = "TrueSTUDIO";	/*cstcheck +spelling*/
    /**
     * The default version and the variant below are plain text, the second having only two dotted
     * parts.
     */
    public static final String	IDEVersion_TrueStudioCte = "4.3.1";	/*cstcheck +spelling*/
    public static final String	IDEVersionL0_TrueStudioCte = "5.0";	/*cstcheck +spelling*/
    /**
     * Fixed index, chosen independently of where this name sits in any array.
     */
    public static final int 	IDEIndex_TrueStudioCte = 6;	/*cstcheck +spelling*/

    /** *** Allsystem Version***************************************************** */
    public static final String	IDEName_SW4STM32Cte = "SW4STM32";	/*cstcheck +spelling*/
    public static final String	IDEVersion_SW4STM32Cte = "";
    public static final int 	IDEIndex_SW4STM32Cte = 5;	/*cstcheck +spelling*/
    /**
     * The last name in this group; unlike the others it has no matching version constant.
     */
    public static final String	IDEName_CUBEIDECte = "STM32CubeIDE";	/*cstcheck +spelling*/
    /**
     * Index 4 is used here and appears under no other IDEIndex_ constant.
     */
    public static final int 	IDEIndex_CUBEIDECte = 4;	/*cstcheck +spelling*/

    /** *** AllSystem Version***************************************************** */
    public static final String	IDEName_RideCte = "RIDE";	/*cstcheck +spelling*/
    public static final String	IDEVersion_RideCte = "";
    public static final int 	IDEIndex_RideCte = 5;	/*cstcheck +spelling*/

    /** *** AllSystem Version***************************************************** */
    public static final String	IDEName_MakefileCte = "Makefile";	/*cstcheck +spelling*/
    /**
     * The highest IDEIndex_ value in the interface.
     */
    public static final int 	IDEIndex_MakefileCte = 7;	/*cstcheck +spelling*/

	/**
	 * A single word, distinct from every IDEName_ constant.
	 */
	public static final String	IDEthirdpartyCte = "STM32";	/*cstcheck +spelling*/

	/**
	 * Three related labels: the bare tag, the one shown as the last entry of both toolchain name
	 * arrays, and a variant with a toolchain prefix.
	 */
	public static final String	IDEGPDSCCte = "GPDSC";	                /*cstcheck +spelling*/
	public static final String	IDEOtherGPDSCCte = "Other Toolchains (GPDSC)";		/*cstcheck +spelling*/
	public static final String	IDEMDKGPDSCCte = "MDK-GPDSC";		/*cstcheck +spelling*/

	/**
	 * Compiler tags compared as text; the C and C++ tags differ only in their last characters.
	 */
	public static final String	GCCCompilerCte = "GCC";	/*cstcheck +spelling*/
	public static final String	CPPCompiletCte = "G++";	/*cstcheck +spelling*/
	/**
	 * KEILCompilerCte and ARMCompilerCte hold the same string, so an equality test on the value
	 * cannot tell which constant produced it.
	 */
	public static final String	KEILCompilerCte = "ARMCC";	/*cstcheck +spelling*/
	public static final String	ARMCompilerCte = "ARMCC";	/*cstcheck +spelling*/
	public static final String	IARCompilerCte = "IAR";	/*cstcheck +spelling*/
	/**
	 * Mixed case, unlike most compiler tags here, so case-sensitive comparison against an
	 * all-capitals value would not match.
	 */
	public static final String	TaskingCompilerCte = "Tasking";/*cstcheck +spelling*/
	public static final String	GreenHillsCompilerCte = "GHS";	/*cstcheck +spelling*/



    // Name for each IDE in the list ****************************************
	public static final String[] Supported_IDEListCte = { IDEName_IARCte, IDEName_KeilCte, IDEName_SW4STM32Cte, IDEName_TrueStudioCte, IDEName_MakefileCte, IDEOtherGPDSCCte };
    // Name for each IDE in the list, STM32CubeIDE included ****************************************
	public static final String[] AllSupported_IDEListCte = { IDEName_IARCte, IDEName_KeilCte,IDEName_CUBEIDECte, IDEName_SW4STM32Cte, IDEName_TrueStudioCte, IDEName_MakefileCte, IDEOtherGPDSCCte };

    // Name for each "Compiler" Prefix working folder in the list ****************************************
	public static final String[] CompilerFolderNames = { "IAR" , "Keil", "GCC", "GCC", "GCC", "GCC", "GCC"}; /*cstcheck +spelling*/

    // Name for each "Compiler" in the list ****************************************
	public static final String[] PdscCompilerNames = { "IAR" , "ARMCC", "GCC", "GCC", "GCC", "GCC", "GCC"}; /*cstcheck +spelling*/

    // Version for each IDE in the list ****************************************
    public static final String[] Supported_VersionListCte = {IDEVersion_IARCte, IDEVersion_KeilCte  , "1", IDEVersion_TrueStudioCte,  "1" };

    // Exceptions*********************************************************
    public static final String NoFirmwareAvailableCte="No Firmware Available" ;	/*cstcheck +spelling*/


    /** *** STM32Cube Group Names ************************************ */
    public static final String STM32F4_HAL_GROUP = "STM32F4xx_HAL_Driver";  /*cstcheck +spelling*/
    /**
     * Each HAL group name is a family code followed by "xx_HAL_Driver"; four families have such a
     * constant in this interface.
     */
    public static final String STM32F2_HAL_GROUP = "STM32F2xx_HAL_Driver";  /*cstcheck +spelling*/
    public static final String STM32F3_HAL_GROUP = "STM32F3xx_HAL_Driver";  /*cstcheck +spelling*/
    public static final String STM32L0_HAL_GROUP = "STM32L0xx_HAL_Driver";  /*cstcheck +spelling*/


    /** *** Microelectronics Vendor Name ************************************ */
    public static final String ST_MICRO_VENDOR_NAME ="STMicroelectronics";  /*cstcheck +spelling*/

    /** *** Middleware group names ************************************ */
    public static final String MIDDLEWARE_GROUP_NAME = "Middlewares";  /*cstcheck +spelling*/
    /**
     * The middleware group names hold the same strings as entries of MIDDLEWARES_GROUP_NAMES, but
     * that array repeats them as literals, so renaming a constant here does not change the array.
     */
    public static final String FREERTOS_GROUP_NAME = "FreeRTOS";  /*cstcheck +spelling*/
    public static final String LWIP_GROUP_NAME     = "LwIP";      /*cstcheck +spelling*/
    public static final String FATFS_GROUP_NAME    = "FatFs";     /*cstcheck +spelling*/
    public static final String TOUCHSENSING_GROUP_NAME = "TouchSensing";  /*cstcheck +spelling*/
    public static final String MBEDTLS_GROUP_NAME = "mbedTLS";     /*cstcheck +spelling*/
    public static final String LIBJPEG_GROUP_NAME = "LibJPEG";     /*cstcheck +spelling*/
    /**
     * The two USB group names differ only in the middle word and share the "_Library" suffix.
     */
    public static final String USB_DEVICE_LIBRARY_GROUP_NAME = "USB_Device_Library";  /*cstcheck +spelling*/
    public static final String USB_HOST_LIBRARY_GROUP_NAME = "USB_Host_Library";  /*cstcheck +spelling*/
    public static final String PDM2PCM_GROUP_NAME = "PDM2PCM";     /*cstcheck +spelling*/
	public static final String OPENAMP_GROUP_NAME = "OpenAmp";	  /*cstcheck +spelling*/
	public static final String STM32_WPAN_GROUP_NAME = "STM32_WPAN";	  /*cstcheck +spelling*/
	/**
	 * The next three constants end in _NAME without _GROUP, yet their values also appear in
	 * MIDDLEWARES_GROUP_NAMES.
	 */
	public static final String LORAWAN_NAME = "LoRaWAN";	  /*cstcheck +spelling*/
	public static final String SUBGHZ_PHY_NAME = "SubGHz_Phy";	  /*cstcheck +spelling*/
	public static final String SIGFOX_NAME = "Sigfox";	  /*cstcheck +spelling*/
	/**
	 * Short all-capitals value, identical to the matching entry in both middleware arrays.
	 */
	public static final String KMS_GROUP_NAME = "KMS";	/*cstcheck +spelling*/

    /* Middleware List ******************* */
	public static final String[] MIDDLEWARES = {"FATFS", "FREERTOS", "LWIP", "MBEDTLS", "USB_Device", "USB_HOST", "LIBJPEG", "TOUCHSENSING", "PDM2PCM","OPENAMP","STM32_WPAN","LoRaWAN","SubGHz_Phy","Sigfox", "KMS"}; /*cstcheck +spelling*/
	/**
	 * Fifteen entries, the same count and order as MIDDLEWARES, so index i of each array holds a
	 * key and its group name; index 4, for example, holds "USB_Device" and "USB_Device_Library".
	 * Inserting into one array without the other shifts every later pair.
	 */
	public static final String[] MIDDLEWARES_GROUP_NAMES = {"FatFs", "FreeRTOS", "LwIP", "mbedTLS", "USB_Device_Library", "USB_Host_Library" , "LibJPEG", "TouchSensing","PDM2PCM", "OpenAmp","STM32_WPAN","LoRaWAN","SubGHz_Phy","Sigfox", "KMS"}; /*cstcheck +spelling*/
    /* ThirdParties  repository*/
    public static final String THIRD_PARTIES_REPOSITORY = "ThirdParties"; /*cstcheck +spelling*/

    /** Library Copy Constants *********************************************************** */
    public static final int LibraryCopy_WholeUsedCte = 0;
    /**
     * The copy modes are numbered 0 to 3; LibraryPackUsedCte continues the sequence though its
     * name drops the LibraryCopy_ prefix.
     */
    public static final int LibraryCopy_NeededCte = 1;
    public static final int LibraryCopy_ReferenceCte = 2;
    public static final int LibraryPackUsedCte = 3;

    /** Compiler Optimize Constants *********************************************************** */
    public static final int CompilerOptimize_SizeCte = 0;
    /**
     * Optimisation modes are plain int codes, so any int can be passed where one is expected and
     * only a comparison with these constants tells them apart.
     */
    public static final int CompilerOptimize_SpeedCte = 1;
    public static final int CompilerOptimize_BalancedCte = 3;

    /** Project Manager Constants *********************************************************** */

    public static final boolean ComputerToolchain_DefaultCte = false;
    /**
     * Defaults for the boolean project options paired with the PropertyName_ keys above.
     */
    public static final boolean LastFirmware_DefaultCte  = true;
    public static final boolean ProjectBuild_DefaultCte      = false;
    /**
     * Resolves to 0 through LibraryCopy_WholeUsedCte, so changing that constant also changes this
     * default once the reading classes are recompiled.
     */
    public static final int LibraryCopy_DefaultCte        = LibraryCopy_WholeUsedCte;
    public static final boolean CoupleFile_DefaultCte        = false;
    public static final boolean BackupPrevious_DefaultCte    = false;
    /**
     * Keeping user code and deleting previous files both default to true, while backing up
     * previous files defaults to false.
     */
    public static final boolean KeepUserCode_DefaultCte      = true;
    public static final boolean DeletePrevious_DefaultCte    = true;
    public static final boolean SaveConfiguration_DefaultCte = false;
    public static final boolean FreePins_DefaultCte          = false;
    public static final boolean HalFullAssert_DefaultCte     = false;
    public static final int     CompilerOptimize_DefaultCte  = 6;
    /**
     * Default for the migrate prompt, paired with PropertyName_AskForMigrateCte.
     */
    public static final boolean AskForMigrate_DefaultCte     = true;

    /**
     * Includes the leading dot, so it is appended directly to a base name with no separator.
     */
    public static final String ProjectFile_ExtensionCte   = ".ioc" ; /*cstcheck +spelling*/

    /** SubFolder and folder Names *********************************************************** */
    /* sub folder content all ST specific definitions */
    public static final String SubFolder_DriverCte        = "/Drivers";
	/**
	 * Starts with a slash so it can be appended to a root path that has no trailing separator;
	 * IdeGroupName_DocCte below is the same word without the slash.
	 */
	public static final String SubFolder_DocCte             = "/Documentation";
	public static final String IdeGroupName_DocCte      = "Documentation";

	/*middlewares/st*/
    public static final String SubFolder_MiddlewaresStCte   = "Middlewares/ST/";
    /*Middlewares/Third_Party*/
    public static final String SubFolder_MiddlewaresThird_PartyCte   = "Middlewares/Third_Party/";
    /*BSP */
    public static final String SubFolder_BSPCte             = "Drivers/BSP/";
    /**
     * Folder prefixes in this group are relative, with no leading slash and a trailing slash, so a
     * file name can be appended directly: "Drivers/BSP/" plus "x.c" gives "Drivers/BSP/x.c".
     */
    public static final String SubFolder_BspComponentCte    = "Drivers/BSP/Components/";
    /**
     * The three suffixes start with an underscore and end with a slash, so appending one to a name
     * "X" gives a folder such as "X_board/".
     */
    public static final String boardCte                     = "_board/";
    public static final String ExtensionBoardCte            = "_extBoard/";
    public static final String BoardPartsCte                = "_parts/";
    /**
     * SubFolder_BspDriverCte and SubFolder_DeviceDriverCte hold the same string.
     */
    public static final String SubFolder_BspDriverCte       = "Drivers/";
    public static final String SubFolder_DeviceDriverCte    = "Drivers/";
    public static final String SubFolder_UtilitiesCte       = "Utilities/";

    /*CMSIS */
    public static final String SubFolder_CMSISCte           = "/Drivers/CMSIS";
    /**
     * Same folder as SubFolder_CMSISCte but without the leading slash and with a trailing one,
     * matching the relative-prefix form used for the BSP folders.
     */
    public static final String SubFolder_SubCMSISCte        = "Drivers/CMSIS/";
    /**
     * The following folders use the leading-slash form, to be appended after a root path.
     */
    public static final String SubFolder_ToolChainCte       = "/Projects";	/*cstcheck +spelling*/
    public static final String SubFolder_SourceCte          = "/Src";
    public static final String SubFolder_HeaderCte          = "/Inc";
    /**
     * Same leading-slash form as the source and header folders above.
     */
    public static final String SubFolder_BackupCte          = "/Backup";

    /*Devicetree */
    public static final String SubFolder_DeviceTreeCte = "/DeviceTree";

    /*toolchain folder*/
    public static final String SubFolder_EWARMToolChainCte      = "/EWARM/";
    /**
     * Toolchain folders carry both a leading and a trailing slash, so root plus folder plus file
     * name needs no added separator; a root that already ends in a slash yields a doubled slash.
     */
    public static final String SubFolder_KeilToolChainCte       = "/MDK-ARM/";
    public static final String SubFolder_TrueSTUDIOToolChainCte = "/TrueSTUDIO/" ;	/*cstcheck +spelling*/
    public static final String SubFolder_SW4STM32ToolChainCte   = "/SW4STM32/" ;	/*cstcheck +spelling*/
    public static final String SubFolder_CubeIDEToolChainCte     = "/STM32CubeIDE/";
    /*CMSIS  include folder  inside  */
    public static final String SubFolder_CMSISIncludeCte    = "/Drivers/CMSIS/Include";

    /**
     * Both leading and trailing slash, like the toolchain folders.
     */
    public static final String Folder_ThirdPartiesCte       = "/Packs/";
    /**
     * package names
     */
    public static final String Folder_AppCte                = "App";
    /**
     * Bare folder names with no slashes; a caller adds any separator.
     */
    public static final String Folder_TargetCte             = "Target";
    public static final String Folder_CoreCte               = "Core";
    /* BoardName when custom board is defined*/
    public static final String Default_BoardName_Cte        = "custom" ;	/*cstcheck +spelling*/

    /**
     * Code generation category names, all lower-camel-case words with no path characters.
     */
    public static final String  CodeGen_SourceFilesCte         = "sources" ;	/*cstcheck +spelling*/
    public static final String  CodeGen_HeaderFilesCte           = "headers" ;	/*cstcheck +spelling*/
    public static final String  CodeGen_LibrariesFilesCte        = "libraries" ;	/*cstcheck +spelling*/
    /**
     * The BSP variants add a "bsp" prefix to the source and header category words.
     */
    public static final String CodeGen_BspSourceFilesCte        = "bspSources";
    public static final String CodeGen_BspHeaderFilesCte        = "bspHeaders";


	/**
	 * File names without any folder part.
	 */
	public static final String tmpFileName = "mx.scratch";	/*cstcheck +spelling*/
	public static final String templateName = "fileConfig.ftl";	/*cstcheck +spelling*/
	/**
	 * Variants of templateName that share its ".ftl" extension and differ only in the base name.
	 */
	public static final String templateNameForCubeIDE = "fileConfig_ForCubeIDE.ftl";	/*cstcheck +spelling*/
	public static final String templateNameForDual = "fileConfigDual.ftl";	/*cstcheck +spelling*/
	/**
	 * An XML file name, with no folder part.
	 */
	public static final String toolchainDefine = "ToolchainDefine.xml";	/*cstcheck +spelling*/

    /**
     * Read from java.io.File at class initialisation, so it is the running platform's separator,
     * for example "/" on Unix-like systems; it is not a compile-time constant, and classes that
     * read it always see the current value.
     */
    public static final String fileSeparator = File.separator ;
    /**
     * Built at class initialisation from fileSeparator; on a Unix-like system it is
     * "/plugins/projectmanager/GPDSCTemplate_gpdsc.ftl". The leading separator means appending it
     * to a base directory with no trailing separator yields exactly one separator between them.
     */
    public static final String GPDSCTemplate = fileSeparator + "plugins" + fileSeparator + "projectmanager" + fileSeparator + "GPDSCTemplate_gpdsc.ftl"; /*cstcheck +spelling*/
	/**
	 * Always a forward slash whatever the platform, unlike fileSeparator.
	 */
	public static final String ProjectBuilderFileSeparator = "/";	/*cstcheck +spelling*/
    /**
     * The Java literal "\\" is a single backslash character.
     */
    public static final String ConfigFileManagerSeparator = "\\";
	/**
	 * Ends with an underscore so a suffix can be appended directly to form a folder name.
	 */
	public static final String STM32CubeFwRepository = "STM32Cube_FW_";	/*cstcheck +spelling*/
	/**
	 * Same value as THIRD_PARTIES_REPOSITORY, kept as a separate literal, so editing one does not
	 * change the other.
	 */
	public static final String ThirdPartiesRepository = "ThirdParties";/*cstcheck +spelling*/

    /* project builder - ini file flags */

	public static final String ProjectBuilder_IniFileCte  = ".mxproject";	/*cstcheck +spelling*/
    /**
     * Begins with a dot, like ProjectBuilder_IniFileCte; the next constant is a relative path that
     * ends in this same file name.
     */
    public static final String ProjectBuilder_ExternaleFileCte = ".extSettings" ;	/*cstcheck +spelling*/
	/**
	 * A relative path with forward slashes, not built from fileSeparator.
	 */
	public static final String ProjectBuilder_TaraExternaleFileCte = "ST-EmbeddedWizard/GeneratedCode/EmbeddedWizard.extSettings" ;/*cstcheck +spelling*/
	public static final String ProjectMathlab_IniFileCte  = ".mlproject";	/*cstcheck +spelling*/
	/**
	 * The Section_ strings name sections and the Key_ strings name entries within them.
	 */
	public static final String Section_PreviousGenFilesCte ="PreviousGenFiles";	/*cstcheck +spelling*/

    /**
     * Key names for previously generated files come in pairs of a path key and a files key.
     */
    public static final String Key_PreviousSourcePathCte = "SourcePath";
    public static final String Key_PreviousSourceFilesCte = "SourceFiles";
    public static final String Key_PreviousDefineCte       = "CDefines";
    /**
     * Three define keys that differ only in the first letter before "Defines".
     */
    public static final String Key_PreviousADefineCte       = "ADefines";
    public static final String Key_PreviousLDefineCte       = "LDefines";
    public static final String Key_PreviousHeaderPathCte = "HeaderPath";
    public static final String Key_PreviousHeaderFilesCte = "HeaderFiles";
	public static final String Key_PreviousDocFilesCte = "DocFiles";	/*cstcheck +spelling*/
    /**
     * The BSP keys mirror the header and source path and file keys above, with a "Bsp" prefix.
     */
    public static final String Key_PreviousBspHeaderPathCte = "BspHeaderPath";
    public static final String Key_PreviousBspHeaderFilesCte = "BspHeaderFiles";
    public static final String Key_PreviousBspSourcePathCte = "BspSourcePath";
    public static final String Key_PreviousBspSourceFilesCte = "BspSourceFiles";

    /**
     * The four list-size keys pair header or source with file or folder.
     */
    public static final String Key_AdvancedFolderStructureCte = "AdvancedFolderStructure";
    public static final String Key_HeaderFileListSizeCte = "HeaderFileListSize";
    public static final String Key_SourceFileListSizeCte = "SourceFileListSize";
    public static final String Key_HeaderFolderListSizeCte = "HeaderFolderListSize";
    public static final String Key_SourceFolderListSizeCte = "SourceFolderListSize";

    /**
     * Section names for third-party content; each is a plain word with no brackets or separators.
     */
    public static final String Section_ThirdPartyIpCte="ThirdPartyIp";
    public static final String Section_PreviousThirdPartyApplicationFilesCte = "PreviousThirdPartyApplicationFiles";
    public static final String Key_ThirdPartyIpNumberCte         = "ThirdPartyIpNumber";
    public static final String Key_ThirdPartyIpNameCte         = "ThirdPartyIpName";
    public static final String Section_PreviousThirdPartyFilesCte = "PreviousThirdPartyFiles";
    public static final String Section_ThirdPartyApiCte = "ThirdPartyApi";
	/**
	 * Section and key names differ here: the section adds the "Previous" prefix that the key
	 * omits.
	 */
	public static final String Section_PreviousLibFilesCte          = "PreviousLibFiles";	/*cstcheck +spelling*/
	public static final String Key_PreviousLibFilesCte          = "LibFiles";	/*cstcheck +spelling*/
    /**
     * One "PreviousUsed...Files" section name per toolchain, each following the same prefix and
     * suffix.
     */
    public static final String Section_PreviousUsedIarFilesCte      = "PreviousUsedIarFiles";
    public static final String Section_PreviousUsedKeilFilesCte     = "PreviousUsedKeilFiles";
    public static final String Section_PreviousUsedCubeIDEFilesCte   = "PreviousUsedCubeIDEFiles";
    public static final String Section_PreviousUsedTStudioFilesCte  = "PreviousUsedTStudioFiles" ;	/*cstcheck +spelling*/
    public static final String Section_PreviousUsedSW4STM32FilesCte = "PreviousUsedSW4STM32Files";
    public static final String Section_PreviousUsedRideFilesCte     = "PreviousUsedRideFiles";
    public static final String Section_PreviousUsedMakefileFilesCte     = "PreviousUsedMakefileFiles";

    /**
     * Section and key names used for external project files.
     */
    public static final String Section_ExternalProjectFilesCte      = "ProjectFiles";
    public static final String Section_ExternalProjectOthersCte     = "Others";
    public static final String Key_DefineCte="Define";
    public static final String Key_HALModuleCte="HALModule";
    public static final String Key_LinkAdditionalLibsCte="LinkAdditionalLibs";
    /**
     * Key names are single CamelCase words.
     */
    public static final String Key_GroupNameCte="GroupName";


    /* Add Module **********************************/
    public static final String Key_TemplateCte            = "template";	/*cstcheck +spelling*/
    /**
     * Lowercase module keys, like the category keys below.
     */
    public static final String Key_ConfigCte               = "config";

    /**
     * File category keys are lowercase or lower-camel-case words, compared exactly as written.
     */
    public static final String Key_SourceFileCte  = "source";
    public static final String Key_HeaderFileCte  = "header";
	public static final String Key_DocFileCte  = "doc";	/*cstcheck +spelling*/
    public static final String Key_IncludePathCte = "include";
    public static final String Key_LibraryFileCte = "library";
    public static final String Key_ObjectFileCte  = "object";
    /**
     * The C and C++ source keys share the "source" prefix, as does the assembler key below.
     */
    public static final String Key_SourceCFileCte = "sourceC";
    public static final String Key_SourceCppFileCte = "sourceCpp";
    public static final String KeySourceAsmFileCte = "sourceAsm";
    public static final String KeyLinkerScriptCte = "linkerScript";
    public static final String KeyUtilityFileCte = "utility";
    public static final String KeyImageFileCte = "image";
    public static final String KeyOtherFileCte  = "other";
    /**
     * Not an entry of KeyCategoryFilesCte, so iterating that array never yields "api".
     */
    public static final String KeyApiCte        = "api";
    /**
     * Thirteen category keys, in their order of declaration from Key_SourceFileCte to
     * KeyOtherFileCte; Key_TemplateCte, Key_ConfigCte and KeyApiCte are not included.
     */
    public static final String[] KeyCategoryFilesCte={ Key_SourceFileCte, Key_HeaderFileCte	, Key_DocFileCte ,Key_IncludePathCte,
         Key_LibraryFileCte	,Key_ObjectFileCte	,Key_SourceCFileCte	,Key_SourceCppFileCte	,KeySourceAsmFileCte	,
         KeyLinkerScriptCte	,KeyUtilityFileCte	,KeyImageFileCte	, KeyOtherFileCte };

    /**
     * Matching between PDSC Syntax and MxCube Syntax
     */
    public static final String Pdsc_BoardCte                    = "Board";
    /**
     * Board labels use separate words: "Board Extension" and "Extension Board" are distinct
     * strings made of the same words in a different order.
     */
    public static final String Pdsc_Board_SupportCte            = "Board Support";
    public static final String Pdsc_Board_ExtensionCte          = "Board Extension";
    public static final String Pdsc_Extension_BoardCte          = "Extension Board";
    public static final String Pdsc_Board_ComponentCte          = "Board Component";
    public static final String Pdsc_Board_PartCte               = "Board Part";
    /**
     * The CMSIS driver label extends the CMSIS label with a space and "Driver".
     */
    public static final String Pdsc_CmsisCte                    = "CMSIS";
    public static final String Pdsc_CmsisDriverCte              = "CMSIS Driver";
    public static final String Pdsc_CompilerCte                 = "Compiler";
    public static final String Pdsc_DataExchangeCte             = "Data Exchange";
    public static final String Pdsc_DeviceCte                   = "Device";
    public static final String Pdsc_FileSystemCte               = "File System";
    public static final String Pdsc_GraphicsCte                 = "Graphics";
    public static final String Pdsc_NetworkCte                  = "Network";
    public static final String Pdsc_RtosCte                     = "RTOS";
    public static final String Pdsc_SafetyCte                   = "Safety";
    public static final String Pdsc_SecurityCte                 = "Security";
    public static final String Pdsc_UsbCte                      = "USB";
    public static final String Pdsc_WirelessCte                 = "Wireless";
    /**
     * Plural and singular forms are kept as two distinct strings.
     */
    public static final String Pdsc_UtilitiesCte                 = "Utilities";
    public static final String Pdsc_UtilityCte                   = "Utility";
    /**
     * Pdsc_BundleApplicationCte and Pdsc_GroupApplicationCte hold the same value, so comparing
     * against it cannot tell a bundle from a group.
     */
    public static final String Pdsc_BundleApplicationCte        = "Application";
    public static final String Pdsc_GroupApplicationCte         = "Application";

    /**
     * Language tags, one letter for C and the word "Cpp" for C++.
     */
    public static final String CppProject ="Cpp";    /*cstcheck +spelling*/
    public static final String CProject ="C";    /*cstcheck +spelling*/
}
