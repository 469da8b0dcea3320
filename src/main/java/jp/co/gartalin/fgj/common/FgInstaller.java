/*
 * Moves resources staged in a temporary install directory into the material folder. imageImport
 * maps a SubFolderName to a source under TMP_INSTALL_DIR and a target under the material root.
 * commonImport then walks the source recursively: it mirrors each subdirectory and copies each
 * file with overwrite. In the LAYOUT folder, .zip files go to FgjLayoutSettingUtil.layoutCopy
 * instead of being copied. The first IOException aborts the walk as an FgInstallerException
 * carrying the INSTALLER_ERROR_COPY display string.
 */
package jp.co.gartalin.fgj.common;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import jp.co.gartalin.fgj.exception.FgInstallerException;
import jp.co.gartalin.fgj.util.FgPathResolver;
import jp.co.gartalin.fgj.util.FgSystemConstant;
import jp.co.gartalin.fgj.util.FgjLayoutSettingUtil;

import org.apache.commons.lang3.StringUtils;

/**
 *<pre>
 * インストーラー
 * 画像などの取込処理で始めに一時フォルダへ展開し、
 * 同じ構成になるものを本来のフォルダへコピーする処理を行う
 *</pre>
 */
public class FgInstaller {

    /**
     * Compared against the lower-cased file name, so "a.ZIP" also matches.
     */
    private static final String ZIP = ".zip";

    /**
     * Each constant's literal is used as the folder name both under the temporary install
     * directory and under the material root.
     */
    public enum SubFolderName{
        LAYOUT("layout"),
        BACKGROUND("background"),
        IMAGE("image")
        ;

        /** リテラルの値 */
        private String mParamValue;

        SubFolderName(String paramValue){
            mParamValue = paramValue;
        }

        public String getParamValue(){
            return mParamValue;
        }

        /**
         * 引数に指定されたリテラル値に対応したインポート対象を取得する。
         * @param paramValue リテラル値
         * @return 対応するインポート対象
         */
        public SubFolderName getListTypeByValue(String paramValue){
            // A null or empty value returns null without scanning.
            if(StringUtils.isEmpty(paramValue)){
                return null;
            }
            // Linear scan over all constants. A value that matches none, case-sensitively, returns
            // null.
            for(SubFolderName listType : values()){
                if(StringUtils.equals(paramValue, listType.getParamValue())){
                    return listType;
                }
            }
            return null;
        }
    }

    /**
     * 画像ダウンロード画像取込
     * @param subFolderName 取込画像のサブフォルダ名
     * @throws FgInstallerException 画像取込のエラー
     */
    public static void imageImport(SubFolderName subFolderName) throws FgInstallerException
    {
        // 一時フォルダパス
        String tmpFolderPath = FgSystemConstant.TMP_INSTALL_DIR + File.separator + subFolderName.getParamValue();

        // 取込パス
        String configRootFolderPath = FgPathResolver.Material.getMaterialRootDirectory().getAbsolutePath();
        // Joins the root and the literal with the platform separator. For example, root /m with
        // IMAGE gives /m/image.
        String configFolderPath = Paths.get(
                configRootFolderPath,
                new String[] {subFolderName.getParamValue()}).toString();

        // If the temporary source folder does not exist, the whole import does nothing.
        commonImport(tmpFolderPath, configFolderPath, subFolderName);
    }

    /**
     * 一時フォルダ指定パスを再帰的にコピーする処理を行う
     * @param tmpPath 一時格納先パス
     * @param path 取込格納先パス
     * @param subFolderName 処理対象のリソースフォルダのラベル名
     * @throws FgInstallerException インストールの失敗例外
     */
    private static void commonImport(String tmpPath, String path, SubFolderName subFolderName) throws FgInstallerException
    {
        File tmpFile = new File(tmpPath);
        // The recursion stops here for a missing source. Subfolders reached from listFiles
        // normally exist.
        if(!tmpFile.exists()){
            return;
        }
        // フォルダ内のファイル一覧をループ
        for(File target:tmpFile.listFiles()){

            //対象ファイルが不要ファイルの場合は処理しない
            if(".DS_Store".equals(target.getName()))
            {
                // The name is matched exactly and skipped at every depth, whether it is a file or
                // a folder.
                continue;
            }

            // フォルダの場合
            if(target.isDirectory()){
                // フォルダの再帰処理
                String nextPath = path + File.separator + target.getName();
                String nextTmpPath = tmpPath + File.separator + target.getName();
                File tmpFolderFile = new File(nextPath);
                // mkdir creates one level and its result is ignored. If it fails, a later
                // Files.copy into that folder throws and is wrapped as FgInstallerException.
                if(!tmpFolderFile.exists()) {
                    tmpFolderFile.mkdir();
                }
                // The same subFolderName is passed down, so nested LAYOUT folders still get the
                // zip handling.
                commonImport(nextTmpPath, nextPath, subFolderName);

            // ファイルの場合
            }else if(target.isFile()){

                String nextFilePath = path + File.separator + target.getName();
                String nextTmpFilePath = tmpPath + File.separator + target.getName();

                // レイアウトフォルダの場合
                if(SubFolderName.LAYOUT.equals(subFolderName) && StringUtils.endsWith(target.getName().toLowerCase(),ZIP)){
                    // Passes the current target folder, not nextFilePath, so the zip itself is not
                    // copied; layoutCopy works from the temporary zip into that folder.
                    try {
                        // レイアウト対象ファイルの場合は解凍して新しくレイアウトを作成する
                        FgjLayoutSettingUtil.layoutCopy(path, nextTmpFilePath);
                    } catch (IOException e) {
                        // The first failure ends the whole walk. Files copied before it stay in
                        // place.
                        throw new FgInstallerException(DisplayStringProperties.getInstance().getValue(DisplayStringProperties.INSTALLER_ERROR_COPY), e);
                    }

                    // レイアウト以外
                }else{
                    try {
                        // REPLACE_EXISTING overwrites a target file of the same name instead of
                        // failing.
                        Files.copy(
                                new File(nextTmpFilePath).toPath(),
                                new File(nextFilePath).toPath(),
                                StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException e) {
                        throw new FgInstallerException(DisplayStringProperties.getInstance().getValue(DisplayStringProperties.INSTALLER_ERROR_COPY), e);
                    }
                }
            }
        }
    }

}
