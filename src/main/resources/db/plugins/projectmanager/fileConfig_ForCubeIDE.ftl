<#-- mx.scratch of a multi-context project, for the one IDE toolchain ConfigFileManager.createTmpFile picks this template for: same layout as fileConfig.ftl, one Project per context -->
<#macro groupOf g>
<#if g??>
<group>
<name>${g.name}</name>
<#if g.sourceFilesNameList??><#list g.sourceFilesNameList as f>
<file><name>${f}</name></file>
</#list></#if>
<#list g.subGroups as s><@groupOf s/></#list>
</group>
</#if>
</#macro>
<#macro stringList tag item values>
<${tag}>
<#if values??><#list values as v>
<${item}>${v}</${item}>
</#list></#if>
</${tag}>
</#macro>
<#macro projectBody name cfg>
<Project>
<ProjectName>${name}</ProjectName>
<#if cfg.cpucore??><CpuCore>${cfg.cpucore}</CpuCore></#if>
<Startup>${cfg.startup!""}</Startup>
<#if cfg.LinkerFile??><#list cfg.LinkerFile as l><LinkerFile>${l}</LinkerFile></#list></#if>
<#if cfg.memoriesList??><Memories><#list cfg.memoriesList as m><memory>${m?xml}</memory></#list></Memories></#if>
<@stringList "Defines" "define" cfg.CdefinesList/>
<#if cfg.AdefinesList??><@stringList "ADefines" "define" cfg.AdefinesList/></#if>
<#if cfg.LdefinesList??><@stringList "LDefines" "define" cfg.LdefinesList/></#if>
<IncludePaths>
<#if cfg.mxIncludePaths??><#list cfg.mxIncludePaths as i><include>${i}</include></#list></#if>
<#if cfg.halIncludePaths??><#list cfg.halIncludePaths as i><include>${i}</include></#list></#if>
</IncludePaths>
<@stringList "SourceFilesToRemove" "file" cfg.SourceFilesToRemove/>
<@stringList "IncludePathsToRemove" "include" cfg.IncludePathsToRemove/>
<@stringList "DefinesToRemove" "define" cfg.cDefineToRemove/>
<Groups>
<#-- the user sources of a context's project are in its ApplicationGroups (CM4/Core/Src ...) -->
<#if cfg.mxSourceFilesNameList?? && !cfg.contextProject??>
<group>
<name>Application</name>
<group>
<name>User</name>
<#list cfg.mxSourceFilesNameList as f><file><name>${f}</name></file></#list>
</group>
</group>
</#if>
<#if cfg.ApplicationGroups??><#list cfg.ApplicationGroups as g><@groupOf g/></#list></#if>
<#if cfg.atLeastOneBspComponentIsUsed?? && cfg.atLeastOneBspComponentIsUsed><#list cfg.bspComponentGroups as g><@groupOf g/></#list></#if>
<group>
<name>Drivers</name>
<#if cfg.HALGroup??><@groupOf cfg.HALGroup/></#if>
<#if cfg.cmsisSourceFileNameList??>
<group>
<name>CMSIS</name>
<#list cfg.cmsisSourceFileNameList as f><file><name>${f}</name></file></#list>
</group>
</#if>
</group>
<#if cfg.groups??><group><name>Middlewares</name><#list cfg.groups as g><@groupOf g/></#list></group></#if>
<#if cfg.externalGroups??><#list cfg.externalGroups as g><@groupOf g/></#list></#if>
<#if cfg.UtilitiesGroup??><@groupOf cfg.UtilitiesGroup/></#if>
</Groups>
</Project>
</#macro>
<Project>
<ProjectName>${projectName}</ProjectName>
<Toolchain>${ide}</Toolchain>
<Version>${version}</Version>
<Family>${family}</Family>
<FileVersion>${FileVersion}</FileVersion>
<WorkspaceType>${WorkspaceType}</WorkspaceType>
<CpuCore>${cpuCore}</CpuCore>
<Fpu>${fpu}</Fpu>
<HeapSize>${HeapSize}</HeapSize>
<StackSize>${StackSize}</StackSize>
<Workspace>
<#if ProjectConfigs?size gt 0>
<#list ProjectConfigs?keys as ctx>
<@projectBody name=ProjectConfigs[ctx].Configuration cfg=ProjectConfigs[ctx]+{"HALGroup": HALGroup, "groups": groups, "AdefinesList": AdefinesList, "LdefinesList": LdefinesList, "contextProject": true}/>
</#list>
<#else>
<@projectBody name=projectName cfg=.data_model/>
</#if>
</Workspace>
</Project>
