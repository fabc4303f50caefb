package com.dalretro.livewallpaper.Imsakyeh;

public final class R {
    public static final class array {
        public static final int AsrCalculationMethodArray=0x7f09000c;
        public static final int CalculationMethodsArray=0x7f09000b;
        public static final int Dandruff_theme=0x7f09000a;
        public static final int Defualt_theme=0x7f090008;
        public static final int MonthNames=0x7f090003;
        public static final int MonthNames_ar=0x7f090002;
        public static final int SunSet_theme=0x7f090009;
        public static final int ThemeArray=0x7f09000d;
        public static final int pray_color_names=0x7f090000;
        public static final int pray_names=0x7f090006;
        public static final int pray_names_new=0x7f090001;
        public static final int theme=0x7f090007;
        public static final int types=0x7f090004;
        public static final int types_values=0x7f090005;
    }
    public static final class attr {
        public static final int alphaChannelText=0x7f010003;
        public static final int alphaChannelVisible=0x7f010002;
        public static final int colorPickerBorderColor=0x7f010005;
        public static final int colorPickerSliderColor=0x7f010004;
        public static final int showDialogTitle=0x7f010000;
        public static final int showSelectedColorInList=0x7f010001;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
    }
    public static final class drawable {
        public static final int bokeh=0x7f020000;
        public static final int circle=0x7f020001;
        public static final int circlen=0x7f020002;
        public static final int count_down=0x7f020003;
        public static final int date=0x7f020004;
        public static final int ic_launcher_wallpaper=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int moon=0x7f020007;
        public static final int pray_time=0x7f020008;
        public static final int sun=0x7f020009;
    }
    public static final class id {
        public static final int ColorList=0x7f050009;
        public static final int EditTextTime=0x7f050021;
        public static final int ListPrayerTimePreview=0x7f05001a;
        public static final int ListSetting=0x7f05001f;
        public static final int action_settings=0x7f050025;
        public static final int btnCancel=0x7f050024;
        public static final int btnDec=0x7f050022;
        public static final int btnInc=0x7f050020;
        public static final int btnOK=0x7f050023;
        public static final int cbStaticPeriod=0x7f05000b;
        public static final int cbSync=0x7f05000a;
        public static final int colorPanelView1=0x7f050007;
        public static final int color_panel_new=0x7f050002;
        public static final int color_panel_old=0x7f050001;
        public static final int color_picker_view=0x7f050000;
        public static final int dialog_color_picker_extra_layout_landscape=0x7f050004;
        public static final int layout1=0x7f05000d;
        public static final int linearLayout1=0x7f050005;
        public static final int listviewresult=0x7f050010;
        public static final int preference_preview_color_panel=0x7f050003;
        public static final int rBEgypt=0x7f050018;
        public static final int rBISNA=0x7f050015;
        public static final int rBJafari=0x7f050013;
        public static final int rBKarachi=0x7f050014;
        public static final int rBMWL=0x7f050016;
        public static final int rBMakkah=0x7f050017;
        public static final int rBTehran=0x7f050019;
        public static final int radioGroup1=0x7f050012;
        public static final int searchbutton=0x7f05000f;
        public static final int searchtext=0x7f05000e;
        public static final int setting_desc=0x7f05001e;
        public static final int setting_header=0x7f05001d;
        public static final int text01=0x7f05001c;
        public static final int text02=0x7f05001b;
        public static final int text03=0x7f050006;
        public static final int textViewFooter=0x7f050011;
        public static final int theme=0x7f050008;
        public static final int txtPeriod=0x7f05000c;
    }
    public static final class layout {
        public static final int color_row=0x7f030000;
        public static final int colors_preview=0x7f030001;
        public static final int dialog_color_picker=0x7f030002;
        public static final int location_search=0x7f030003;
        public static final int methods=0x7f030004;
        public static final int prayertimespreview=0x7f030005;
        public static final int preference_preview_layout=0x7f030006;
        public static final int preview_list=0x7f030007;
        public static final int setting_row=0x7f030008;
        public static final int settings=0x7f030009;
        public static final int spinner_item=0x7f03000a;
        public static final int timeadjustment=0x7f03000b;
    }
    public static final class menu {
        public static final int main2=0x7f0a0000;
    }
    public static final class string {
        public static final int Asr=0x7f060022;
        public static final int Asr_Method=0x7f060008;
        public static final int Calculation_Method=0x7f06000d;
        public static final int Choose_your_colors_display=0x7f060012;
        public static final int Choose_your_language_display=0x7f060014;
        public static final int Choose_your_theme=0x7f060016;
        public static final int Color_shifting_period_options=0x7f060027;
        public static final int Color_shifting_period_sec=0x7f060029;
        public static final int Colors_Display=0x7f06000a;
        public static final int Different_methods_to_calculate_Fajr_and_Isha_prayers=0x7f06000e;
        public static final int Duhr=0x7f060021;
        public static final int Esha=0x7f060024;
        public static final int Fajr=0x7f06001f;
        public static final int GPS=0x7f060018;
        public static final int Language_Display=0x7f060013;
        public static final int Maghreb=0x7f060023;
        public static final int Manually=0x7f060019;
        public static final int Methods=0x7f060007;
        public static final int Network=0x7f060017;
        public static final int NoMatches=0x7f060030;
        public static final int Pick_Color=0x7f060026;
        public static final int Please_turn_on_the_GPS_first=0x7f06002a;
        public static final int Prayer_Settings=0x7f060009;
        public static final int Prayer_Time_Preview=0x7f060010;
        public static final int Search=0x7f06002f;
        public static final int Select_Asr_Method=0x7f06001c;
        public static final int Select_Calculation_Method=0x7f06001b;
        public static final int Select_Location_Method=0x7f06001a;
        public static final int Select_The_Language=0x7f06001d;
        public static final int Select_Theme=0x7f06001e;
        public static final int Sunrise=0x7f060020;
        public static final int Sync_colors_with_prayer_times=0x7f060028;
        public static final int Tap_to_adjust_time=0x7f060025;
        public static final int The_method_to_calculate_Asr_prayer=0x7f06000f;
        public static final int Theme_Label=0x7f060015;
        public static final int Time_Adjustment=0x7f060006;
        public static final int UnableToFindLocation=0x7f06002b;
        public static final int View_and_edit_prayers_times_manually=0x7f060011;
        public static final int action_settings=0x7f060005;
        public static final int app_name=0x7f060000;
        public static final int bokeh=0x7f060002;
        public static final int bokeh_desc=0x7f060003;
        public static final int choose_your_location_method=0x7f06000c;
        public static final int loading=0x7f06002e;
        public static final int locationSetSuccessfully=0x7f06002c;
        public static final int location_method=0x7f06000b;
        public static final int selectLocation=0x7f060031;
        public static final int selected_color=0x7f06002d;
        public static final int title_activity_main2=0x7f060004;
        public static final int wallpapers=0x7f060001;
    }
    public static final class style {
        public static final int dialog_color_pciker_view_portrait=0x7f070000;
    }
    public static final class styleable {
        public static final int[] ColorPickerPreference=new int[]{0x7f010000,0x7f010001};
        public static final int ColorPickerPreference_showDialogTitle=0;
        public static final int ColorPickerPreference_showSelectedColorInList=1;
        public static final int[] ColorPickerView=new int[]{0x7f010002,0x7f010003,0x7f010004,0x7f010005};
        public static final int ColorPickerView_alphaChannelText=1;
        public static final int ColorPickerView_alphaChannelVisible=0;
        public static final int ColorPickerView_colorPickerBorderColor=3;
        public static final int ColorPickerView_colorPickerSliderColor=2;
    }
    public static final class xml {
        public static final int bokeh=0x7f040000;
        public static final int imsakyehpreferences=0x7f040001;
    }
}
