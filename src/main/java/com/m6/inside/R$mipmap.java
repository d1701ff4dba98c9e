package com.m6.inside;

/**
 * Mipmap image resource IDs with type byte 0x03. 2130903040 is 0x7F030000. The 187 names cover
 * entries 0 to 186, in name order.
 */
public final class R$mipmap {
    /**
     * bg_01 through bg_12 are entries 0 to 11, so each name's two-digit prefix is one more than
     * its entry index. Any code that picks a background by adding an offset to bg_01_accueil
     * relies on this run staying unbroken.
     */
    public static final int bg_01_accueil = 2130903040;
    public static final int bg_02_m6 = 2130903041;
    public static final int bg_03_w9 = 2130903042;
    public static final int bg_04_pro = 2130903043;
    public static final int bg_05_pro = 2130903044;
    public static final int bg_06_header_pro = 2130903045;
    public static final int bg_07_footer_pro = 2130903046;
    public static final int bg_08_sts_pro = 2130903047;
    public static final int bg_09_m6bdreplay = 2130903048;
    public static final int bg_10_w9bdreplay = 2130903049;
    public static final int bg_11_6t = 2130903050;
    public static final int bg_12_6tbdreplay = 2130903051;
    /**
     * bt_pro_1 and bt_pro_2 are entries 12 and 13, directly after the twelve backgrounds.
     */
    public static final int bt_pro_1 = 2130903052;
    public static final int bt_pro_2 = 2130903053;
    public static final int bt_ty_21_off = 2130903054;
    public static final int bt_ty_21_on = 2130903055;
    public static final int bt_ty_24_fond = 2130903056;
    public static final int bt_ty_24_neutre = 2130903057;
    public static final int bt_ty_24_notif = 2130903058;
    public static final int bt_ty_24_notif2 = 2130903059;
    public static final int bt_ty_25_fond = 2130903060;
    public static final int ca_ty_21_bt_direct = 2130903061;
    public static final int ca_ty_21_m6 = 2130903062;
    public static final int ca_ty_21_teva = 2130903063;
    public static final int ca_ty_21_vitre = 2130903064;
    public static final int ca_ty_21_w9 = 2130903065;
    public static final int ca_ty_22_arrowl = 2130903066;
    public static final int ca_ty_22_arrowr = 2130903067;
    public static final int ft_ty_21_back = 2130903068;
    public static final int ft_ty_21_nbc = 2130903069;
    public static final int hl_nbc = 2130903070;
    public static final int hl_ty_20_separator = 2130903071;
    public static final int hl_ty_22_play = 2130903072;
    public static final int hl_ty_25_alert = 2130903073;
    public static final int hl_ty_25_avatar = 2130903074;
    public static final int hl_ty_26_nbc = 2130903075;
    public static final int hl_ty_26_play = 2130903076;
    public static final int hl_ty_27_replay = 2130903077;
    public static final int hl_ty_28_live = 2130903078;
    public static final int hl_ty_29_femelle = 2130903079;
    public static final int hl_ty_29_mal = 2130903080;
    public static final int hl_ty_34_alert = 2130903081;
    public static final int hl_ty_34_btreagir = 2130903082;
    public static final int hl_ty_34_clock_b = 2130903083;
    public static final int hl_ty_34_clock_g = 2130903084;
    public static final int hl_ty_34_editer = 2130903085;
    public static final int hl_ty_34_footer = 2130903086;
    public static final int hl_ty_34_header = 2130903087;
    public static final int hl_ty_34_nbc = 2130903088;
    public static final int hl_ty_34_shadow = 2130903089;
    public static final int hl_ty_34_socle = 2130903090;
    public static final int hl_ty_36_editer = 2130903091;
    public static final int hl_ty_39_param = 2130903092;
    public static final int hl_ty_39_stard = 2130903093;
    public static final int hl_ty_39_starg = 2130903094;
    public static final int hl_ty_40_bulle_adroit = 2130903095;
    public static final int hl_ty_40_bulle_agauche = 2130903096;
    public static final int ic_launcher = 2130903097;
    /**
     * icid_01 is entry 58 and icid_75 is entry 132, so icid_NN equals 2130903097 + NN for all 75
     * names. For example, icid_10 = 2130903107. Arithmetic over this run only holds while the 75
     * entries stay consecutive.
     */
    public static final int icid_01 = 2130903098;
    public static final int icid_02 = 2130903099;
    public static final int icid_03 = 2130903100;
    public static final int icid_04 = 2130903101;
    public static final int icid_05 = 2130903102;
    public static final int icid_06 = 2130903103;
    public static final int icid_07 = 2130903104;
    public static final int icid_08 = 2130903105;
    public static final int icid_09 = 2130903106;
    public static final int icid_10 = 2130903107;
    public static final int icid_11 = 2130903108;
    public static final int icid_12 = 2130903109;
    public static final int icid_13 = 2130903110;
    public static final int icid_14 = 2130903111;
    public static final int icid_15 = 2130903112;
    public static final int icid_16 = 2130903113;
    public static final int icid_17 = 2130903114;
    public static final int icid_18 = 2130903115;
    public static final int icid_19 = 2130903116;
    public static final int icid_20 = 2130903117;
    public static final int icid_21 = 2130903118;
    public static final int icid_22 = 2130903119;
    public static final int icid_23 = 2130903120;
    public static final int icid_24 = 2130903121;
    public static final int icid_25 = 2130903122;
    public static final int icid_26 = 2130903123;
    public static final int icid_27 = 2130903124;
    public static final int icid_28 = 2130903125;
    public static final int icid_29 = 2130903126;
    public static final int icid_30 = 2130903127;
    public static final int icid_31 = 2130903128;
    public static final int icid_32 = 2130903129;
    public static final int icid_33 = 2130903130;
    public static final int icid_34 = 2130903131;
    public static final int icid_35 = 2130903132;
    public static final int icid_36 = 2130903133;
    public static final int icid_37 = 2130903134;
    public static final int icid_38 = 2130903135;
    public static final int icid_39 = 2130903136;
    public static final int icid_40 = 2130903137;
    public static final int icid_41 = 2130903138;
    public static final int icid_42 = 2130903139;
    public static final int icid_43 = 2130903140;
    public static final int icid_44 = 2130903141;
    public static final int icid_45 = 2130903142;
    public static final int icid_46 = 2130903143;
    public static final int icid_47 = 2130903144;
    public static final int icid_48 = 2130903145;
    public static final int icid_49 = 2130903146;
    public static final int icid_50 = 2130903147;
    public static final int icid_51 = 2130903148;
    public static final int icid_52 = 2130903149;
    public static final int icid_53 = 2130903150;
    public static final int icid_54 = 2130903151;
    public static final int icid_55 = 2130903152;
    public static final int icid_56 = 2130903153;
    public static final int icid_57 = 2130903154;
    public static final int icid_58 = 2130903155;
    public static final int icid_59 = 2130903156;
    public static final int icid_60 = 2130903157;
    public static final int icid_61 = 2130903158;
    public static final int icid_62 = 2130903159;
    public static final int icid_63 = 2130903160;
    public static final int icid_64 = 2130903161;
    public static final int icid_65 = 2130903162;
    public static final int icid_66 = 2130903163;
    public static final int icid_67 = 2130903164;
    public static final int icid_68 = 2130903165;
    public static final int icid_69 = 2130903166;
    public static final int icid_70 = 2130903167;
    public static final int icid_71 = 2130903168;
    public static final int icid_72 = 2130903169;
    public static final int icid_73 = 2130903170;
    public static final int icid_74 = 2130903171;
    public static final int icid_75 = 2130903172;
    public static final int im_ty_21_play = 2130903173;
    public static final int im_ty_22_replay = 2130903174;
    public static final int im_ty_26 = 2130903175;
    public static final int input_check = 2130903176;
    public static final int input_check_no = 2130903177;
    public static final int input_ty_6_photo = 2130903178;
    /**
     * loading_1 to loading_3 are consecutive entries 139 to 141, and loading_galerie follows at
     * 142.
     */
    public static final int loading_1 = 2130903179;
    public static final int loading_2 = 2130903180;
    public static final int loading_3 = 2130903181;
    public static final int loading_galerie = 2130903182;
    /**
     * The femme and homme frames each take three consecutive entries: 143 to 145 for femme and 146
     * to 148 for homme.
     */
    public static final int loading_hl_femme = 2130903183;
    public static final int loading_hl_femme2 = 2130903184;
    public static final int loading_hl_femme3 = 2130903185;
    public static final int loading_hl_homme = 2130903186;
    public static final int loading_hl_homme2 = 2130903187;
    public static final int loading_hl_homme3 = 2130903188;
    public static final int meap_ty_1_base = 2130903189;
    public static final int meap_ty_1_live = 2130903190;
    public static final int next_page = 2130903191;
    public static final int ombre_01 = 2130903192;
    public static final int orange = 2130903193;
    public static final int previous_page = 2130903194;
    public static final int ps_bd = 2130903195;
    public static final int ps_bg_inside = 2130903196;
    public static final int ps_bg_not_inside = 2130903197;
    public static final int ps_ico_f = 2130903198;
    public static final int ps_ico_f_gris = 2130903199;
    public static final int ps_ico_h = 2130903200;
    public static final int ps_ico_h_gris = 2130903201;
    public static final int ps_ico_loc = 2130903202;
    public static final int ps_ico_loc_gris = 2130903203;
    public static final int ps_ico_param = 2130903204;
    public static final int ps_ico_photo = 2130903205;
    public static final int ps_ico_signaler = 2130903206;
    public static final int ps_ico_signaler_gris = 2130903207;
    public static final int ps_tier_bg_inside = 2130903208;
    public static final int ps_tier_bg_not_inside = 2130903209;
    /**
     * R$layout.splash (2130968632) shares this name. The type byte, 0x03 here, tells the image
     * from the layout.
     */
    public static final int splash = 2130903210;
    public static final int tuto_ty_1_fleched = 2130903211;
    public static final int tuto_ty_1_flechedd = 2130903212;
    public static final int tuto_ty_1_flecheg = 2130903213;
    public static final int tuto_ty_1_menu = 2130903214;
    public static final int tuto_ty_1_pseudo = 2130903215;
    public static final int tuto_ty_1_txt1 = 2130903216;
    public static final int tuto_ty_1_txt2 = 2130903217;
    public static final int tuto_ty_1_txt3 = 2130903218;
    public static final int tuto_ty_2_fleched = 2130903219;
    public static final int tuto_ty_2_flecheg = 2130903220;
    public static final int tuto_ty_2_texte1 = 2130903221;
    public static final int tuto_ty_2_texte2 = 2130903222;
    public static final int tuto_ty_2_titre = 2130903223;
    public static final int tuto_ty_3_texte1 = 2130903224;
    public static final int tuto_ty_3_titre = 2130903225;
    /**
     * Highest entry: 2130903226 minus 2130903040 is 186.
     */
    public static final int tx_ty_25_bg = 2130903226;

    /**
     * Only static constants live here, and instances carry no state.
     */
    public R$mipmap() {
    }
}
