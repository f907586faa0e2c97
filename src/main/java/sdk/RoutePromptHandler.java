/*
 * Declares one callback taking a prompt node, an argument node, guidance objects and flags.
 */
package sdk;

public abstract interface RoutePromptHandler
{
  public abstract void handle(TreeNode prompt_sound, TreeNode arg_data, RoutePromptHandler route_prompt_handler, boolean on_route, int index, boolean audible, NavigationGuidance navigation_guidance, GuidanceAudioSelector guidance_audio_selector);
}
