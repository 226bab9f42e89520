package com.torvovik.dialer;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int grow_from_bottom=0x7f040002;
        public static final int grow_from_bottomleft_to_topright=0x7f040003;
        public static final int grow_from_top=0x7f040004;
        public static final int grow_from_topleft_to_bottomright=0x7f040005;
        public static final int shrink_from_bottom=0x7f040006;
        public static final int shrink_from_bottomright_to_topleft=0x7f040007;
        public static final int shrink_from_top=0x7f040008;
        public static final int shrink_from_topright_to_bottomleft=0x7f040009;
        public static final int translation=0x7f04000a;
    }
    public static final class array {
        public static final int letter_tile_colors=0x7f060002;
        public static final int syncOptimization=0x7f060000;
        public static final int syncOptimizationValues=0x7f060001;
    }
    public static final class attr {
/** <p>Must be a boolean value, either &quot;<code>true</code>&quot; or &quot;<code>false</code>&quot;.
           */
        public static final int border=0x7f010002;
/** color of border in pixels. default is #ffffffff
         */
        public static final int border_color=0x7f010004;
/** width of border in pixels. default is 0dp
         */
        public static final int border_width=0x7f010003;
/** Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
           */
        public static final int buttonBarButtonStyle=0x7f010001;
/** Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
           */
        public static final int buttonBarStyle=0x7f010000;
/** Default color for circle
         */
        public static final int cb_color=0x7f010014;
/** ring width as a percentage of the button radius
         */
        public static final int cb_pressedRingWidth=0x7f010015;
/** Dimension is a size which must be greater than or equal to zero, followed by a unit of: px (Pixels), dp (Density-independent Pixels), sp (Scaled Pixels), in (Inches), mm (Millimeters).
           */
        public static final int shadow=0x7f010005;
/**  Position of arrow on triangle. 
 <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>left</code></td><td>0</td><td></td></tr>
<tr><td><code>center</code></td><td>1</td><td></td></tr>
<tr><td><code>right</code></td><td>2</td><td></td></tr>
</table>
         */
        public static final int siArrowPosition=0x7f010007;
/**  If type equal <code>outline</code> This attribute describing border alpha componet.  
<p>Must be a floating point value, such as "<code>1.2</code>".</p>
         */
        public static final int siBorderAlpha=0x7f01000e;
/**  If type equal <code>outline</code> describing border color.  
         */
        public static final int siBorderColor=0x7f01000c;
/**  Apply a Paint to an image.
 <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>none</code></td><td>0</td><td></td></tr>
<tr><td><code>outline</code></td><td>1</td><td>A stroke outline,see siBorderColor and siBorderWidth.</td></tr>
<tr><td><code>fill</code></td><td>2</td><td>color under source</td></tr>
</table>
         */
        public static final int siBorderType=0x7f010008;
/**  If type equal <code>outline</code> This attribute describes the width for the paint.  
<p>Must be a floating point value, such as "<code>1.2</code>".</p>
         */
        public static final int siBorderWidth=0x7f01000d;
/** Defines a shape color.
         */
        public static final int siForeground=0x7f01000f;
/**  Radius across round corner,This parameter used when creating round rectangle path. 
         */
        public static final int siRadius=0x7f010010;
/**  Default strokecap. 
 <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>butt</code></td><td>0</td><td></td></tr>
<tr><td><code>round</code></td><td>1</td><td></td></tr>
<tr><td><code>square</code></td><td>2</td><td></td></tr>
</table>
         */
        public static final int siStrokeCap=0x7f010009;
/**  Default strokeJoin. 
 <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>miter</code></td><td>0</td><td></td></tr>
<tr><td><code>bevel</code></td><td>1</td><td></td></tr>
<tr><td><code>round</code></td><td>2</td><td></td></tr>
</table>
         */
        public static final int siStrokeJoin=0x7f01000a;
/**  If type equal <code>outline</code> describing border type is rectangle.  
<p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".</p>
         */
        public static final int siSquare=0x7f01000b;
/**  Picture the height of the triangle 
 <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>tall</code></td><td>0</td><td></td></tr>
<tr><td><code>short</code></td><td>1</td><td></td></tr>
</table>
         */
        public static final int siTriangleHeight=0x7f010011;
/**  Shape of mask applied . 
 <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>normal</code></td><td>0</td><td></td></tr>
<tr><td><code>oval</code></td><td>1</td><td></td></tr>
<tr><td><code>rounded_rect</code></td><td>2</td><td></td></tr>
<tr><td><code>rectangle</code></td><td>3</td><td></td></tr>
<tr><td><code>triangle</code></td><td>4</td><td></td></tr>
<tr><td><code>square_rounded_corner</code></td><td>5</td><td></td></tr>
</table>
         */
        public static final int siShape=0x7f010012;
/**  Sharpness of corners when stroke. See Also siStrokeJoin. 
 <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>miter_join</code></td><td>0</td><td></td></tr>
<tr><td><code>bevel_join</code></td><td>1</td><td></td></tr>
<tr><td><code>round_join</code></td><td>2</td><td></td></tr>
</table>
         */
        public static final int siStrokeMiter=0x7f010013;
/** Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
           */
        public static final int circularImageViewStyle=0x7f010006;
    }
    public static final class color {
        public static final int Call=0x7f07000c;
        public static final int End=0x7f07000d;
        public static final int actionbar=0x7f070012;
        public static final int barDarkColor=0x7f070009;
        public static final int barLightColor=0x7f07000b;
        public static final int barMeduimColor=0x7f07000a;
        public static final int black_overlay=0x7f070000;
        public static final int call_button=0x7f070013;
        public static final int callstroke_color=0x7f070015;
        public static final int dialPadBG=0x7f070011;
        public static final int dialpad=0x7f07000e;
        public static final int end_call_button=0x7f070014;
        public static final int listViewBg=0x7f070005;
        public static final int msgColor=0x7f070002;
        public static final int progrss=0x7f070010;
        public static final int sendDarkColor=0x7f070008;
        public static final int sendLightColor=0x7f070006;
        public static final int sendMeduimColor=0x7f070007;
        public static final int textColor=0x7f070001;
        public static final int textFieldColor=0x7f070003;
        public static final int textShadow=0x7f070004;
        public static final int transparent=0x7f07000f;
    }
    public static final class dimen {
        public static final int PhoneNumber=0x7f08000d;
/** Default screen margins, per the Android Design guidelines.
    
         */
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int call_btn_padding=0x7f080010;
        public static final int callerNameTextSize=0x7f080006;
        public static final int footer=0x7f08000e;
        public static final int letter_tile_size=0x7f080003;
        public static final int loginPadding=0x7f08000a;
        public static final int number_size=0x7f08000b;
        public static final int number_text_padding=0x7f080011;
        public static final int number_text_size=0x7f08000c;
        public static final int padding_call=0x7f080005;
        public static final int phonenoalighleft=0x7f08000f;
        public static final int statusMsg=0x7f080009;
        public static final int statusSize=0x7f080007;
        public static final int stroke_width=0x7f080004;
        public static final int textSize=0x7f080008;
        public static final int tile_letter_font_size=0x7f080002;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int bg=0x7f020001;
        public static final int bg_button=0x7f020002;
        public static final int btn_callpressed=0x7f020003;
        public static final int btn_radius=0x7f020004;
        public static final int button_eight=0x7f020005;
        public static final int button_five=0x7f020006;
        public static final int button_four=0x7f020007;
        public static final int button_hash=0x7f020008;
        public static final int button_nine=0x7f020009;
        public static final int button_one=0x7f02000a;
        public static final int button_seven=0x7f02000b;
        public static final int button_six=0x7f02000c;
        public static final int button_star=0x7f02000d;
        public static final int button_state=0x7f02000e;
        public static final int button_three=0x7f02000f;
        public static final int button_two=0x7f020010;
        public static final int button_zero=0x7f020011;
        public static final int call=0x7f020012;
        public static final int call_btn=0x7f020013;
        public static final int call_landing=0x7f020014;
        public static final int callbtn=0x7f020015;
        public static final int calllog=0x7f020016;
        public static final int cdr=0x7f020017;
        public static final int check_lbl=0x7f020018;
        public static final int checkbox=0x7f020019;
        public static final int checkbox_background=0x7f02001a;
        public static final int checkbox_label_background=0x7f02001b;
        public static final int checkbox_off_background=0x7f02001c;
        public static final int checkbox_off_background_focus_yellow=0x7f02001d;
        public static final int checkbox_on_background=0x7f02001e;
        public static final int checkbox_on_background_focus_yellow=0x7f02001f;
        public static final int checkbox_showpass_label_background=0x7f020020;
        public static final int contacts=0x7f020021;
        public static final int corner_btn=0x7f020022;
        public static final int dail_btn_normal=0x7f020023;
        public static final int dail_btn_pressed=0x7f020024;
        public static final int dial_button=0x7f020025;
        public static final int dialed_arrow=0x7f020026;
        public static final int disconnect=0x7f020027;
        public static final int dolar=0x7f020028;
        public static final int edittext_background=0x7f020029;
        public static final int endcall=0x7f02002a;
        public static final int equalizer=0x7f02002b;
        public static final int erase=0x7f02002c;
        public static final int exit=0x7f02002d;
        public static final int footer_bg=0x7f02002e;
        public static final int gradient=0x7f02002f;
        public static final int grip_left=0x7f020030;
        public static final int headding=0x7f020031;
        public static final int ic_bluetooth=0x7f020032;
        public static final int ic_bluetooth_on=0x7f020033;
        public static final int ic_launcher=0x7f020034;
        public static final int icon_mic=0x7f020035;
        public static final int imgview_octogon=0x7f020036;
        public static final int keypad=0x7f020037;
        public static final int keypadicon=0x7f020038;
        public static final int keypadiconon=0x7f020039;
        public static final int lcd=0x7f02003a;
        public static final int line=0x7f02003b;
        public static final int line_divider=0x7f02003c;
        public static final int list_divider=0x7f02003d;
        public static final int login_button=0x7f02003e;
        public static final int login_button_transfer=0x7f02003f;
        public static final int login_textbox=0x7f020040;
        public static final int message_bar=0x7f020041;
        public static final int message_field=0x7f020042;
        public static final int muted=0x7f020043;
        public static final int mutee=0x7f020044;
        public static final int one_num=0x7f020045;
        public static final int online=0x7f020046;
        public static final int opcode=0x7f020047;
        public static final int overflow=0x7f020048;
        public static final int password=0x7f020049;
        public static final int received_background=0x7f02004a;
        public static final int rect_text_background=0x7f02004b;
        public static final int roundcorner=0x7f02004c;
        public static final int send_button=0x7f02004d;
        public static final int settings=0x7f02004e;
        public static final int shape=0x7f02004f;
        public static final int shawoe=0x7f020050;
        public static final int social_person=0x7f020051;
        public static final int speaker=0x7f020052;
        public static final int speakerloud=0x7f020053;
        public static final int tabbar_active=0x7f020054;
        public static final int tabbg=0x7f020055;
        public static final int textbox_bg=0x7f020056;
        public static final int textbox_btm=0x7f020057;
        public static final int textbox_top=0x7f020058;
        public static final int transparent=0x7f020059;
        public static final int unknown=0x7f02005a;
        public static final int userid=0x7f02005b;
        public static final int volume=0x7f02005c;
    }
    public static final class id {
        public static final int Num_layout=0x7f0d0045;
        public static final int action_settings=0x7f0d006a;
        public static final int action_signout=0x7f0d006b;
        public static final int afterDialRow=0x7f0d004c;
        public static final int amt_transact=0x7f0d0050;
        public static final int autologin=0x7f0d0056;
        public static final int backDelete=0x7f0d0044;
        public static final int balance=0x7f0d0042;
        public static final int balanceicon=0x7f0d003e;
        public static final int beforeDialRow=0x7f0d0047;
        public static final int bevel=0x7f0d0007;
        public static final int bottom_write_bar=0x7f0d005c;
        public static final int butt=0x7f0d0004;
        public static final int callStatus_logo=0x7f0d0032;
        public static final int callTimer=0x7f0d000f;
        public static final int call_Time=0x7f0d002f;
        public static final int call_accept=0x7f0d0037;
        public static final int call_amt=0x7f0d0033;
        public static final int call_bluetooth=0x7f0d0028;
        public static final int call_date=0x7f0d002d;
        public static final int call_his=0x7f0d0049;
        public static final int call_loud=0x7f0d0025;
        public static final int call_mute=0x7f0d0026;
        public static final int call_reject=0x7f0d0038;
        public static final int call_sec=0x7f0d0031;
        public static final int caller_imageview=0x7f0d000d;
        public static final int cdr=0x7f0d004a;
        public static final int checkbox_MicBooster=0x7f0d0064;
        public static final int checkbox_SpkBooster=0x7f0d0067;
        public static final int clear=0x7f0d0052;
        public static final int contact_logo=0x7f0d0030;
        public static final int dailedNumber=0x7f0d0043;
        public static final int dailedNumber_dtmf=0x7f0d0012;
        public static final int dispName=0x7f0d0061;
        public static final int done=0x7f0d004e;
        public static final int dtmf_Num_layout=0x7f0d0010;
        public static final int dtmf_hide_caller=0x7f0d000c;
        public static final int empty=0x7f0d0041;
        public static final int fill=0x7f0d0002;
        public static final int firstDialRow=0x7f0d0013;
        public static final int footer=0x7f0d003f;
        public static final int fourthDialRow=0x7f0d001f;
        public static final int icon=0x7f0d003d;
        public static final int imageButton1=0x7f0d0055;
        public static final int imageButton2=0x7f0d0054;
        public static final int imageView1=0x7f0d0034;
        public static final int incommingCall=0x7f0d0035;
        public static final int incommingCallNumber=0x7f0d0036;
        public static final int keypad=0x7f0d0048;
        public static final int left=0x7f0d0000;
        public static final int listLayout=0x7f0d0039;
        public static final int list_view=0x7f0d003b;
        public static final int logo=0x7f0d002a;
        public static final int logo1=0x7f0d0009;
        public static final int logo12=0x7f0d003a;
        public static final int logo45=0x7f0d002c;
        public static final int mic=0x7f0d0065;
        public static final int miter=0x7f0d0008;
        public static final int name=0x7f0d002b;
        public static final int num_eight=0x7f0d001d;
        public static final int num_five=0x7f0d0019;
        public static final int num_four=0x7f0d0018;
        public static final int num_hash=0x7f0d0022;
        public static final int num_nine=0x7f0d001e;
        public static final int num_one=0x7f0d0014;
        public static final int num_seven=0x7f0d001c;
        public static final int num_six=0x7f0d001a;
        public static final int num_star=0x7f0d0020;
        public static final int num_three=0x7f0d0016;
        public static final int num_two=0x7f0d0015;
        public static final int num_zero=0x7f0d0021;
        public static final int number=0x7f0d002e;
        public static final int opButton=0x7f0d0062;
        public static final int opTxt=0x7f0d0060;
        public static final int parent=0x7f0d003c;
        public static final int password=0x7f0d0059;
        public static final int phNumber=0x7f0d004d;
        public static final int phno=0x7f0d000e;
        public static final int pho_contacts=0x7f0d000a;
        public static final int phone_dial=0x7f0d0046;
        public static final int phone_end=0x7f0d0023;
        public static final int progressBar1=0x7f0d005e;
        public static final int r1=0x7f0d000b;
        public static final int right=0x7f0d0001;
        public static final int round=0x7f0d0005;
        public static final int secondDialRow=0x7f0d0017;
        public static final int seek_spk_volume=0x7f0d0069;
        public static final int seek_volume=0x7f0d0066;
        public static final int settings=0x7f0d004b;
        public static final int show_dtmf=0x7f0d0027;
        public static final int show_seek=0x7f0d0029;
        public static final int showpassword=0x7f0d005a;
        public static final int signinButton=0x7f0d005b;
        public static final int spk=0x7f0d0068;
        public static final int square=0x7f0d0006;
        public static final int statusMsg=0x7f0d0024;
        public static final int stroke=0x7f0d0003;
        public static final int tableRow1=0x7f0d0011;
        public static final int tableRow2=0x7f0d0040;
        public static final int text=0x7f0d005d;
        public static final int textView1=0x7f0d0053;
        public static final int thirdDialRow=0x7f0d001b;
        public static final int to_acc_no=0x7f0d004f;
        public static final int transactButton=0x7f0d0051;
        public static final int username=0x7f0d0058;
        public static final int version=0x7f0d005f;
        public static final int versioncode=0x7f0d0057;
        public static final int vol_booster_layout=0x7f0d0063;
    }
    public static final class integer {
        public static final int padding_call=0x7f090000;
    }
    public static final class layout {
        public static final int actionbar_layout=0x7f030000;
        public static final int activity_aftercall=0x7f030001;
        public static final int activity_callloglist=0x7f030002;
        public static final int activity_cdrlist=0x7f030003;
        public static final int activity_incoming_call=0x7f030004;
        public static final int activity_listview=0x7f030005;
        public static final int activity_main=0x7f030006;
        public static final int activity_phonebook=0x7f030007;
        public static final int activity_transaction=0x7f030008;
        public static final int calllog_header=0x7f030009;
        public static final int incoming_screen=0x7f03000a;
        public static final int login=0x7f03000b;
        public static final int main=0x7f03000c;
        public static final int progressdialog=0x7f03000d;
        public static final int startactivity=0x7f03000e;
        public static final int volume_booster_dialog=0x7f03000f;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class string {
        public static final int accept_button=0x7f0a0034;
        public static final int action_autologin=0x7f0a0053;
        public static final int action_exit=0x7f0a0018;
        public static final int action_help=0x7f0a0017;
        public static final int action_reset=0x7f0a0052;
        public static final int action_settings=0x7f0a0022;
        public static final int action_signout=0x7f0a0054;
        public static final int action_transact=0x7f0a005f;
        public static final int addContact=0x7f0a003e;
        public static final int alert_exit_message=0x7f0a001a;
        public static final int alert_exit_title=0x7f0a0019;
        public static final int app_name=0x7f0a0014;
        public static final int balance=0x7f0a003d;
        public static final int but_addContact=0x7f0a003b;
        public static final int but_contacts=0x7f0a003a;
        public static final int but_dial=0x7f0a0036;
        public static final int but_eight=0x7f0a0029;
        public static final int but_eight_text=0x7f0a005c;
        public static final int but_end=0x7f0a0037;
        public static final int but_five=0x7f0a0025;
        public static final int but_five_text=0x7f0a0059;
        public static final int but_four=0x7f0a0024;
        public static final int but_four_text=0x7f0a0058;
        public static final int but_hash=0x7f0a002d;
        public static final int but_history=0x7f0a0039;
        public static final int but_keypad=0x7f0a0038;
        public static final int but_nine=0x7f0a002a;
        public static final int but_nine_text=0x7f0a005d;
        public static final int but_one=0x7f0a0020;
        public static final int but_settings=0x7f0a003c;
        public static final int but_seven=0x7f0a0028;
        public static final int but_seven_text=0x7f0a005b;
        public static final int but_six=0x7f0a0027;
        public static final int but_six_text=0x7f0a005a;
        public static final int but_star=0x7f0a002c;
        public static final int but_three=0x7f0a0023;
        public static final int but_three_text=0x7f0a0057;
        public static final int but_two=0x7f0a0021;
        public static final int but_two_text=0x7f0a0056;
        public static final int but_zero=0x7f0a002b;
        public static final int but_zero_text=0x7f0a005e;
        public static final int call_timer=0x7f0a001e;
        public static final int clear=0x7f0a0051;
        public static final int dailer_call=0x7f0a001c;
        public static final int dummy_content=0x7f0a0035;
        public static final int email=0x7f0a0041;
        public static final int fname=0x7f0a003f;
        public static final int hello_world=0x7f0a001b;
        public static final int incoming_call=0x7f0a004d;
        public static final int lname=0x7f0a0040;
        public static final int login=0x7f0a0045;
        public static final int main_empty_list=0x7f0a004b;
        public static final int menu_cancel=0x7f0a0047;
        public static final int menu_done=0x7f0a0046;
        public static final int mic_vol=0x7f0a0061;
        public static final int name=0x7f0a004f;
        public static final int newMsg=0x7f0a0048;
        public static final int note=0x7f0a0062;
        public static final int num_btn_desc_call=0x7f0a0030;
        public static final int num_btn_desc_dual=0x7f0a0032;
        public static final int num_btn_desc_hash=0x7f0a002f;
        public static final int num_btn_desc_people=0x7f0a0031;
        public static final int num_btn_desc_star=0x7f0a002e;
        public static final int number=0x7f0a0050;
        public static final int opTxt=0x7f0a0026;
        public static final int package_name=0x7f0a0015;
        public static final int password=0x7f0a0043;
        public static final int phno=0x7f0a0042;
        public static final int phone_hint=0x7f0a001f;
        public static final int pref_echo_key=0x7f0a0001;
        public static final int pref_echo_off_summary=0x7f0a000c;
        public static final int pref_echo_on_summary=0x7f0a000d;
        public static final int pref_echo_summary=0x7f0a0004;
        public static final int pref_echo_title=0x7f0a0008;
        public static final int pref_gaint_key=0x7f0a0003;
        public static final int pref_gaint_off_summary=0x7f0a0010;
        public static final int pref_gaint_on_summary=0x7f0a0011;
        public static final int pref_gaint_summary=0x7f0a0006;
        public static final int pref_gaint_title=0x7f0a000a;
        public static final int pref_noise_key=0x7f0a0002;
        public static final int pref_noise_off_summary=0x7f0a000e;
        public static final int pref_noise_on_summary=0x7f0a000f;
        public static final int pref_noise_summary=0x7f0a0005;
        public static final int pref_noise_title=0x7f0a0009;
        public static final int pref_optimization_key=0x7f0a0000;
        public static final int pref_optimization_summary=0x7f0a0007;
        public static final int pref_optimization_title=0x7f0a000b;
        public static final int pref_spk_key=0x7f0a0013;
        public static final int pref_spk_title=0x7f0a0012;
        public static final int reject_button=0x7f0a0033;
        public static final int sendMsg=0x7f0a0049;
        public static final int showpassword=0x7f0a004a;
        public static final int spk_vol=0x7f0a0060;
        public static final int status_connecting=0x7f0a001d;
        public static final int submit=0x7f0a004e;
        public static final int title_activity_after_call=0x7f0a0055;
        public static final int user_number=0x7f0a004c;
        public static final int username=0x7f0a0044;
        public static final int version_name=0x7f0a0016;
    }
    public static final class style {
/** custom ActionBar style.
         */
        public static final int ActionBarStyle=0x7f0b0005;
        public static final int Animations=0x7f0b000c;
        public static final int Animations_GrowFromBottom=0x7f0b000d;
        public static final int Animations_GrowFromTop=0x7f0b000e;
        public static final int Animations_PopDownMenu=0x7f0b000f;
        public static final int Animations_PopUpMenu=0x7f0b0010;
/** Base application theme, dependent on API level. This theme is replaced
             by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
        
         */
        public static final int AppBaseTheme=0x7f0b0001;
/** Application theme.
         */
        public static final int AppTheme=0x7f0b0003;
        public static final int AppTheme1=0x7f0b0004;
        public static final int ButtonBar=0x7f0b000a;
        public static final int ButtonBarButton=0x7f0b000b;
        public static final int CustomAlertDialogStyle=0x7f0b0000;
        public static final int DialButton_Layout=0x7f0b0011;
        public static final int FullscreenActionBarStyle=0x7f0b0014;
        public static final int FullscreenTheme=0x7f0b0006;
        public static final int MainActivityTheme=0x7f0b0002;
        public static final int MyCustomTheme=0x7f0b0008;
        public static final int MyCustomTheme_OverFlow=0x7f0b0009;
        public static final int MyTheme=0x7f0b0007;
        public static final int numberStyle=0x7f0b0012;
        public static final int numberTextStyle=0x7f0b0013;
    }
    public static final class styleable {
/** Attributes that can be used with a ButtonBarContainerTheme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ButtonBarContainerTheme_buttonBarButtonStyle com.torvovik.dialer:buttonBarButtonStyle}</code></td><td> </td></tr>
           <tr><td><code>{@link #ButtonBarContainerTheme_buttonBarStyle com.torvovik.dialer:buttonBarStyle}</code></td><td> </td></tr>
           </table>
           @see #ButtonBarContainerTheme_buttonBarButtonStyle
           @see #ButtonBarContainerTheme_buttonBarStyle
         */
        public static final int[] ButtonBarContainerTheme={
            0x7f010000, 0x7f010001
        };
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#buttonBarButtonStyle}
          attribute's value can be found in the {@link #ButtonBarContainerTheme} array.


          <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.torvovik.dialer:buttonBarButtonStyle
        */
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle=1;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#buttonBarStyle}
          attribute's value can be found in the {@link #ButtonBarContainerTheme} array.


          <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.torvovik.dialer:buttonBarStyle
        */
        public static final int ButtonBarContainerTheme_buttonBarStyle=0;
/** Attributes that can be used with a CircleButton.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircleButton_cb_color com.torvovik.dialer:cb_color}</code></td><td> Default color for circle</td></tr>
           <tr><td><code>{@link #CircleButton_cb_pressedRingWidth com.torvovik.dialer:cb_pressedRingWidth}</code></td><td> ring width as a percentage of the button radius</td></tr>
           </table>
           @see #CircleButton_cb_color
           @see #CircleButton_cb_pressedRingWidth
         */
        public static final int[] CircleButton={
            0x7f010014, 0x7f010015
        };
/**
      <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#cb_color}
      attribute's value can be found in the {@link #CircleButton} array.


      <p>Must be a color value, in form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
      @attr name com.torvovik.dialer:cb_color
    */
        public static final int CircleButton_cb_color=0;
/**
      <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#cb_pressedRingWidth}
      attribute's value can be found in the {@link #CircleButton} array.


      <p>Must be a floating point value, such as "<code>1.2</code>".
      @attr name com.torvovik.dialer:cb_pressedRingWidth
    */
        public static final int CircleButton_cb_pressedRingWidth=1;
/**
           Attributes that can be used with a CircularImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #CircularImageView_border com.torvovik.dialer:border}</code></td><td> Must be a boolean value, either <code>"true"</code> or <code>"false"</code>.</td></tr>
           <tr><td><code>{@link #CircularImageView_border_color com.torvovik.dialer:border_color}</code></td><td> color of border in pixels.</td></tr>
           <tr><td><code>{@link #CircularImageView_border_width com.torvovik.dialer:border_width}</code></td><td> width of border in pixels.</td></tr>
           <tr><td><code>{@link #CircularImageView_shadow com.torvovik.dialer:shadow}</code></td><td> Dimension is a size which must be greater than or equal to zero,</td></tr>
           </table>
           @see #CircularImageView_border
           @see #CircularImageView_border_color
           @see #CircularImageView_border_width
           @see #CircularImageView_shadow
         */
        public static final int[] CircularImageView={
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
        };
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#border}
          attribute's value can be found in the {@link #CircularImageView} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
          @attr name com.torvovik.dialer:border
        */
        public static final int CircularImageView_border=0;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#border_color}
          attribute's value can be found in the {@link #CircularImageView} array.


          <p>color of border in pixels. default is #ffffffff
          @attr name com.torvovik.dialer:border_color
        */
        public static final int CircularImageView_border_color=2;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#border_width}
          attribute's value can be found in the {@link #CircularImageView} array.


          <p>width of border in pixels. default is 0dp
          @attr name com.torvovik.dialer:border_width
        */
        public static final int CircularImageView_border_width=1;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#shadow}
          attribute's value can be found in the {@link #CircularImageView} array.


          <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).
          @attr name com.torvovik.dialer:shadow
        */
        public static final int CircularImageView_shadow=3;
/** Attributes that can be used with a ShaderImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ShaderImageView_siArrowPosition com.torvovik.dialer:siArrowPosition}</code></td><td> Position of arrow on triangle.</td></tr>
           <tr><td><code>{@link #ShaderImageView_siBorderAlpha com.torvovik.dialer:siBorderAlpha}</code></td><td> If type equal <code>outline</code> This attribute describing border alpha componet.</td></tr>
           <tr><td><code>{@link #ShaderImageView_siBorderColor com.torvovik.dialer:siBorderColor}</code></td><td> If type equal <code>outline</code> describing border color.</td></tr>
           <tr><td><code>{@link #ShaderImageView_siBorderType com.torvovik.dialer:siBorderType}</code></td><td> Apply a Paint to an image.</td></tr>
           <tr><td><code>{@link #ShaderImageView_siBorderWidth com.torvovik.dialer:siBorderWidth}</code></td><td> If type equal <code>outline</code> This attribute describes the width for the paint.</td></tr>
           <tr><td><code>{@link #ShaderImageView_siForeground com.torvovik.dialer:siForeground}</code></td><td> Defines a shape color.</td></tr>
           <tr><td><code>{@link #ShaderImageView_siRadius com.torvovik.dialer:siRadius}</code></td><td> Radius across round corner,This parameter used when creating round rectangle path.</td></tr>
           <tr><td><code>{@link #ShaderImageView_siShape com.torvovik.dialer:siShape}</code></td><td> Shape of mask applied .</td></tr>
           <tr><td><code>{@link #ShaderImageView_siSquare com.torvovik.dialer:siSquare}</code></td><td> If type equal <code>outline</code> describing border type is rectangle.</td></tr>
           <tr><td><code>{@link #ShaderImageView_siStrokeCap com.torvovik.dialer:siStrokeCap}</code></td><td> Default strokecap.</td></tr>
           <tr><td><code>{@link #ShaderImageView_siStrokeJoin com.torvovik.dialer:siStrokeJoin}</code></td><td> Default strokeJoin.</td></tr>
           <tr><td><code>{@link #ShaderImageView_siStrokeMiter com.torvovik.dialer:siStrokeMiter}</code></td><td> Sharpness of corners when stroke.</td></tr>
           <tr><td><code>{@link #ShaderImageView_siTriangleHeight com.torvovik.dialer:siTriangleHeight}</code></td><td> Picture the height of the triangle</td></tr>
           </table>
           @see #ShaderImageView_siArrowPosition
           @see #ShaderImageView_siBorderAlpha
           @see #ShaderImageView_siBorderColor
           @see #ShaderImageView_siBorderType
           @see #ShaderImageView_siBorderWidth
           @see #ShaderImageView_siForeground
           @see #ShaderImageView_siRadius
           @see #ShaderImageView_siShape
           @see #ShaderImageView_siSquare
           @see #ShaderImageView_siStrokeCap
           @see #ShaderImageView_siStrokeJoin
           @see #ShaderImageView_siStrokeMiter
           @see #ShaderImageView_siTriangleHeight
         */
        public static final int[] ShaderImageView={
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
            0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012,
            0x7f010013
        };
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#siArrowPosition}
          attribute's value can be found in the {@link #ShaderImageView} array.


          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>left</code></td><td>0</td><td></td></tr>
<tr><td><code>center</code></td><td>1</td><td></td></tr>
<tr><td><code>right</code></td><td>2</td><td></td></tr>
</table>
          @attr name com.torvovik.dialer:siArrowPosition
        */
        public static final int ShaderImageView_siArrowPosition=0;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#siBorderAlpha}
          attribute's value can be found in the {@link #ShaderImageView} array.


          <p>Must be a floating point value, such as "<code>1.2</code>".
          @attr name com.torvovik.dialer:siBorderAlpha
        */
        public static final int ShaderImageView_siBorderAlpha=7;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#siBorderColor}
          attribute's value can be found in the {@link #ShaderImageView} array.


          <p>Must be a color value, in form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
          @attr name com.torvovik.dialer:siBorderColor
        */
        public static final int ShaderImageView_siBorderColor=5;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#siBorderType}
          attribute's value can be found in the {@link #ShaderImageView} array.


          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>none</code></td><td>0</td><td></td></tr>
<tr><td><code>outline</code></td><td>1</td><td>A stroke outline,see siBorderColor and siBorderWidth.</td></tr>
<tr><td><code>fill</code></td><td>2</td><td>color under source</td></tr>
</table>
          @attr name com.torvovik.dialer:siBorderType
        */
        public static final int ShaderImageView_siBorderType=1;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#siBorderWidth}
          attribute's value can be found in the {@link #ShaderImageView} array.


          <p>Must be a floating point value, such as "<code>1.2</code>".
          @attr name com.torvovik.dialer:siBorderWidth
        */
        public static final int ShaderImageView_siBorderWidth=6;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#siForeground}
          attribute's value can be found in the {@link #ShaderImageView} array.


          <p>Must be a color value, in form of "<code>#<i>rgb</i></code>", "<code>#<i>argb</i></code>",
"<code>#<i>rrggbb</i></code>", or "<code>#<i>aarrggbb</i></code>".
          @attr name com.torvovik.dialer:siForeground
        */
        public static final int ShaderImageView_siForeground=8;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#siRadius}
          attribute's value can be found in the {@link #ShaderImageView} array.


          <p>Must be a dimension value, which is a floating point number appended with a
unit such as "<code>14.5sp</code>".
Available units are: px (pixels), dp (density-independent pixels),
sp (scaled pixels based on preferred font size), in (inches), mm (millimeters).
          @attr name com.torvovik.dialer:siRadius
        */
        public static final int ShaderImageView_siRadius=9;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#siShape}
          attribute's value can be found in the {@link #ShaderImageView} array.


          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>normal</code></td><td>0</td><td></td></tr>
<tr><td><code>oval</code></td><td>1</td><td></td></tr>
<tr><td><code>rounded_rect</code></td><td>2</td><td></td></tr>
<tr><td><code>rectangle</code></td><td>3</td><td></td></tr>
<tr><td><code>triangle</code></td><td>4</td><td></td></tr>
<tr><td><code>square_rounded_corner</code></td><td>5</td><td></td></tr>
</table>
          @attr name com.torvovik.dialer:siShape
        */
        public static final int ShaderImageView_siShape=11;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#siSquare}
          attribute's value can be found in the {@link #ShaderImageView} array.


          <p>Must be a boolean value, either "<code>true</code>" or "<code>false</code>".
          @attr name com.torvovik.dialer:siSquare
        */
        public static final int ShaderImageView_siSquare=4;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#siStrokeCap}
          attribute's value can be found in the {@link #ShaderImageView} array.


          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>butt</code></td><td>0</td><td></td></tr>
<tr><td><code>round</code></td><td>1</td><td></td></tr>
<tr><td><code>square</code></td><td>2</td><td></td></tr>
</table>
          @attr name com.torvovik.dialer:siStrokeCap
        */
        public static final int ShaderImageView_siStrokeCap=2;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#siStrokeJoin}
          attribute's value can be found in the {@link #ShaderImageView} array.


          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>miter</code></td><td>0</td><td></td></tr>
<tr><td><code>bevel</code></td><td>1</td><td></td></tr>
<tr><td><code>round</code></td><td>2</td><td></td></tr>
</table>
          @attr name com.torvovik.dialer:siStrokeJoin
        */
        public static final int ShaderImageView_siStrokeJoin=3;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#siStrokeMiter}
          attribute's value can be found in the {@link #ShaderImageView} array.


          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>miter_join</code></td><td>0</td><td></td></tr>
<tr><td><code>bevel_join</code></td><td>1</td><td></td></tr>
<tr><td><code>round_join</code></td><td>2</td><td></td></tr>
</table>
          @attr name com.torvovik.dialer:siStrokeMiter
        */
        public static final int ShaderImageView_siStrokeMiter=12;
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#siTriangleHeight}
          attribute's value can be found in the {@link #ShaderImageView} array.


          <p>Must be one of the following constant values.</p>
<table>
<colgroup align="left" />
<colgroup align="left" />
<colgroup align="left" />
<tr><th>Constant</th><th>Value</th><th>Description</th></tr>
<tr><td><code>tall</code></td><td>0</td><td></td></tr>
<tr><td><code>short</code></td><td>1</td><td></td></tr>
</table>
          @attr name com.torvovik.dialer:siTriangleHeight
        */
        public static final int ShaderImageView_siTriangleHeight=10;
/** ************* Compatibility values ************* 
         Attributes that can be used with a Theme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Theme_circularImageViewStyle com.torvovik.dialer:circularImageViewStyle}</code></td><td></td></tr>
           </table>
           @see #Theme_circularImageViewStyle
         */
        public static final int[] Theme={
            0x7f010006
        };
/**
          <p>This symbol is the offset where the {@link com.torvovik.dialer.R.attr#circularImageViewStyle}
          attribute's value can be found in the {@link #Theme} array.


          <p>Must be a reference to another resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name com.torvovik.dialer:circularImageViewStyle
        */
        public static final int Theme_circularImageViewStyle=0;
    };
    public static final class xml {
        public static final int setting_preference=0x7f050000;
    }
}
