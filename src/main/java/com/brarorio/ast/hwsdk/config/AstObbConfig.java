package com.brarorio.ast.hwsdk.config;

/**
 * OBB 配置，由 AstGamePlatform.setObbConfig 在 init 之前设置
 */
public class AstObbConfig {
    public static boolean useObb = false;//是否使用 obb
    public static String appPublicKey;//应用公钥
    /**
     * ObbUnzipActivity saves it as a string after a successful unzip.
     */
    public static int obbVersionCode;//obb 版本号
    public static boolean useUnzip = false;//是否解压 obb
}
