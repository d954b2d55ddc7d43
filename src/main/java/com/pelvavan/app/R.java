package com.pelvavan.app;

public final class R {
    private R() {}

    public static final class anim {
        public static int item_fall_down = 2130771997;
        public static int layout_animation = 2130771998;
        private anim() {}
    }

    public static final class color {
        public static int d_error = 2131034159;
        public static int d_on_primary = 2131034160;
        public static int d_on_primary_container = 2131034161;
        public static int d_on_secondary_container = 2131034162;
        public static int d_on_surface = 2131034163;
        public static int d_on_surface_variant = 2131034164;
        public static int d_outline_variant = 2131034165;
        public static int d_primary = 2131034166;
        public static int d_primary_container = 2131034167;
        public static int d_secondary = 2131034168;
        public static int d_secondary_container = 2131034169;
        public static int d_surface = 2131034170;
        public static int d_surface_variant = 2131034171;
        public static int d_tertiary = 2131034172;
        public static int error = 2131034215;
        public static int ic_launcher_background = 2131034222;
        public static int on_primary = 2131034876;
        public static int on_primary_container = 2131034877;
        public static int on_secondary_container = 2131034878;
        public static int on_surface = 2131034879;
        public static int on_surface_variant = 2131034880;
        public static int outline_variant = 2131034881;
        public static int primary = 2131034882;
        public static int primary_container = 2131034883;
        public static int secondary = 2131034894;
        public static int secondary_container = 2131034895;
        public static int surface = 2131034900;
        public static int surface_variant = 2131034901;
        public static int tertiary = 2131034908;
        private color() {}
    }

    public static final class drawable {
        public static int bar_fill = 2131165305;
        public static int ic_add = 2131165319;
        public static int ic_bell = 2131165321;
        public static int ic_calendar = 2131165322;
        public static int ic_check_big = 2131165329;
        public static int ic_close = 2131165332;
        public static int ic_drag = 2131165333;
        public static int ic_launcher_foreground = 2131165335;
        public static int ic_notification = 2131165343;
        public static int ic_pin_filled = 2131165344;
        public static int ic_pin_outline = 2131165345;
        public static int ic_repeat = 2131165346;
        public static int ic_search = 2131165347;
        public static int ic_sort = 2131165349;
        public static int ic_stats = 2131165350;
        private drawable() {}
    }

    public static final class id {
        public static int action_clear_completed = 2131230778;
        public static int action_search = 2131230788;
        public static int action_settings = 2131230789;
        public static int action_sort = 2131230790;
        public static int action_stats = 2131230791;
        public static int bellIcon = 2131230816;
        public static int btnAddSubtask = 2131230824;
        public static int btnDelete = 2131230825;
        public static int btnPickDate = 2131230826;
        public static int btnSave = 2131230827;
        public static int catBar = 2131230833;
        public static int catCount = 2131230834;
        public static int catName = 2131230835;
        public static int categoryChips = 2131230836;
        public static int categoryContainer = 2131230837;
        public static int check = 2131230846;
        public static int dragHandle = 2131230897;
        public static int dueLabel = 2131230903;
        public static int emptyView = 2131230913;
        public static int fab = 2131230921;
        public static int filterChips = 2131230927;
        public static int greeting = 2131230945;
        public static int inputCategory = 2131230966;
        public static int inputNotes = 2131230967;
        public static int inputSubtask = 2131230968;
        public static int inputTags = 2131230969;
        public static int inputTitle = 2131230970;
        public static int meta = 2131231015;
        public static int pHigh = 2131231087;
        public static int pLow = 2131231088;
        public static int pMed = 2131231089;
        public static int pNone = 2131231090;
        public static int pin = 2131231102;
        public static int priorityBar = 2131231107;
        public static int priorityGroup = 2131231108;
        public static int progress = 2131231109;
        public static int qClear = 2131231112;
        public static int qNextWeek = 2131231113;
        public static int qToday = 2131231114;
        public static int qTomorrow = 2131231115;
        public static int rDaily = 2131231116;
        public static int rMonthly = 2131231117;
        public static int rNone = 2131231118;
        public static int rWeekly = 2131231119;
        public static int recycler = 2131231123;
        public static int repeatGroup = 2131231124;
        public static int repeatIcon = 2131231125;
        public static int root = 2131231132;
        public static int sheetTitle = 2131231160;
        public static int statDone = 2131231190;
        public static int statOpen = 2131231191;
        public static int statOverdue = 2131231192;
        public static int statRate = 2131231193;
        public static int subCheck = 2131231198;
        public static int subProgress = 2131231199;
        public static int subProgressText = 2131231200;
        public static int subRemove = 2131231201;
        public static int subText = 2131231202;
        public static int subtaskContainer = 2131231205;
        public static int summary = 2131231206;
        public static int switchRemind = 2131231208;
        public static int tagGroup = 2131231210;
        public static int title = 2131231241;
        public static int toolbar = 2131231245;
        public static int weekChart = 2131231271;
        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int item_category_stat = 2131427375;
        public static int item_filter_chip = 2131427376;
        public static int item_subtask_edit = 2131427377;
        public static int item_tag_chip = 2131427378;
        public static int item_task = 2131427379;
        public static int sheet_edit_task = 2131427440;
        public static int sheet_stats = 2131427441;
        private layout() {}
    }

    public static final class menu {
        public static int menu_main = 2131558400;
        private menu() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
        private mipmap() {}
    }

    public static final class string {
        public static int add_task = 2131755035;
        public static int app_name = 2131755037;
        public static int clear_completed = 2131755055;
        public static int empty_state = 2131755057;
        public static int pin = 2131755171;
        public static int remove = 2131755172;
        public static int reorder = 2131755173;
        public static int search = 2131755174;
        public static int settings = 2131755179;
        public static int sort = 2131755182;
        public static int stats = 2131755183;
        public static int subtask_hint = 2131755185;
        private string() {}
    }

    public static final class style {
        public static int FieldLabel = 2131820834;
        public static int SectionCard = 2131820886;
        public static int SectionHeader = 2131820887;
        public static int SectionInner = 2131820888;
        public static int StatLabel = 2131820951;
        public static int StatTile = 2131820952;
        public static int StatTileInner = 2131820953;
        public static int StatValue = 2131820954;
        public static int TextAppearance_TaskFlow_Section = 2131821072;
        public static int TextAppearance_TaskFlow_Title = 2131821073;
        public static int Theme_TaskFlow = 2131821179;
        private style() {}
    }

}
